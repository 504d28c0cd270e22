/*
 * Pairs a name with an int flag in public, mutable fields.
 */
package com.mitetra.android.fakecallme.Model;

public class MiStep {
    public String Name;
    public int flag;

    public MiStep(String name, int flag) {
        Name = name;
        this.flag = flag;
    }
}

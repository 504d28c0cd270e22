/*
 * Wraps one name string, readable directly or through getName.
 */
package com.mitetra.android.fakecallme.Model;

public class MiSupport {
    public String name;

    public MiSupport(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

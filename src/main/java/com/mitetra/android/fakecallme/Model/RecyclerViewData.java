/*
 * Holds one name for a list row, which is read back through getName.
 */
package com.mitetra.android.fakecallme.Model;

public class RecyclerViewData {
    public String name;

    public String getName() {
        return name;
    }
}

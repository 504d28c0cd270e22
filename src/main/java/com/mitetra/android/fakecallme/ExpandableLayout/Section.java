/*
 * A plain holder: a parent model, its child list, and whether it shows expanded.
 */
package com.mitetra.android.fakecallme.ExpandableLayout;

import java.util.ArrayList;
import java.util.List;

public class Section<P, C> {
    public boolean expanded;
    public P parent;
    public List<C> children = new ArrayList<>();
}

/*
 * Each section becomes one vertical LinearLayout child, built from the two layout resources named
 * in XML attributes and filled in by the Renderer. setRenderer must run before addSection, because
 * rendering calls it straight away. Tapping a parent flips expanded and replaces that section's
 * view at the same index with a fresh rendering. getSections returns the live list, so edits made
 * through it appear only when a section is rendered again.
 */
package com.mitetra.android.fakecallme.ExpandableLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitetra.android.fakecallme.R;

import java.util.ArrayList;
import java.util.List;

// A vertical list of sections: a parent row (parentLayout) that shows or hides its child rows (childLayout) when tapped.
public class ExpandableLayout extends LinearLayout {

    public interface Renderer<P, C> {
        void renderParent(View view, P model, boolean isExpanded, int parentPosition);

        void renderChild(View view, C model, int parentPosition, int childPosition);
    }

    private final int parentLayout, childLayout;
    private final List<Section> sections = new ArrayList<>();
    private Renderer renderer;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        // Reads 0 if the attribute is absent, and inflating resource 0 fails, so both attributes
        // are required.
        parentLayout = a.getResourceId(R.styleable.ExpandableLayout_parentLayout, 0);
        childLayout = a.getResourceId(R.styleable.ExpandableLayout_childLayout, 0);
        a.recycle();
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void addSection(Section section) {
        sections.add(section);
        // The section's index is the same in the list and among the child views, provided no other
        // views are added to this layout.
        addView(renderSection(section, sections.size() - 1));
    }

    private LinearLayout renderSection(Section section, int position) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(VERTICAL);
        View parentView = inflater.inflate(parentLayout, layout, false);
        renderer.renderParent(parentView, section.parent, section.expanded, position);
        parentView.setOnClickListener(v -> {
            section.expanded = !section.expanded;
            // position is fixed when the section is rendered; removing and re-inserting at that
            // index keeps the sections in order.
            removeViewAt(position);
            addView(renderSection(section, position), position);
        });
        layout.addView(parentView);
        // A collapsed section inflates no child rows.
        if (section.expanded) {
            for (int i = 0; i < section.children.size(); i++) {
                View childView = inflater.inflate(childLayout, layout, false);
                renderer.renderChild(childView, section.children.get(i), position, i);
                layout.addView(childView);
            }
        }
        return layout;
    }
}

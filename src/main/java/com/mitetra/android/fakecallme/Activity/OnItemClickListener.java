/*
 * Callback that receives the position of a tapped list item.
 */
package com.mitetra.android.fakecallme.Activity;

public interface OnItemClickListener {
    void onItemClick(int position);
}

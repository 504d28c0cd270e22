/*
 * Moves the view by rewriting its top margin, so its layout params must be MarginLayoutParams, or
 * the cast throws ClassCastException on the first event. onTouchStart runs on every press;
 * onSwipeUp runs only on release.
 */
package com.mitetra.android.fakecallme.Utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

// Drags the touched view vertically; a release dragged up by more than its height is a swipe up.
public abstract class VerticalSwipeTouchListener implements View.OnTouchListener {

    /**
     * y1 is the raw Y at the press and y2 the latest raw Y; both are screen coordinates, not
     * view-relative.
     */
    private float y1, y2;
    private int _yDelta;

    public abstract void onTouchStart(View view);

    public abstract void onSwipeUp(View view);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int Y = (int) event.getRawY();
        ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                y1 = event.getRawY();
                // y2 starts equal to y1, so a tap with no move can never count as a swipe.
                y2 = y1;
                // Keeps the offset between finger and margin: a press at 900 with margin 0 gives
                // 900, so moving to 700 sets the margin to -200.
                _yDelta = Y - lParams.topMargin;
                onTouchStart(view);
                break;
            case MotionEvent.ACTION_MOVE:
                y2 = event.getRawY();
                lParams.topMargin = Y - _yDelta;
                view.setLayoutParams(lParams);
                break;
            case MotionEvent.ACTION_UP:
                // The view snaps back on every release, swipe or not.
                lParams.topMargin = 0;
                view.setLayoutParams(lParams);
                if (y2 + view.getHeight() < y1) {
                    onSwipeUp(view);
                }
                break;
        }
        // Consuming every event keeps MOVE and UP events coming to this listener.
        return true;
    }
}

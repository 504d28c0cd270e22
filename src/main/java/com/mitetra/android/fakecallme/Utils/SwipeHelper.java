/*
 * Lets a left swipe on a RecyclerView row reveal a strip of buttons drawn underneath it.
 * Subclasses supply a row's buttons in instantiateUnderlayButton. onChildDraw builds them once per
 * position into buttonsBuffer, scales the swipe down to the strip's width, and paints each button
 * while recording where it landed. onSwiped makes that position's buttons the live set and
 * remembers the row in swipedPos. After that, taps inside the open row are routed to its buttons,
 * and touches anywhere else slide the row back.
 */
package com.mitetra.android.fakecallme.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {
    /**
     * The revealed strip is the button count times this pixel width.
     */
    private static final int BUTTON_WIDTH = 200;
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;
    /**
     * Buttons built while rows are being swiped, keyed by adapter position. The map is cleared
     * after each completed swipe so rows get fresh buttons next time.
     */
    private final Map<Integer, List<UnderlayButton>> buttonsBuffer = new HashMap<>();
    /**
     * Buttons of the row that is currently open; only these respond to taps.
     */
    private List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * Adapter position of the open row, or a negative value when no row is open.
     */
    private int swipedPos = -1;

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        // No drag directions and only left swipes are enabled.
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only the first button whose region contains the tap fires; clearing swipedPos
                // then stops the listener from forwarding further touches.
                for (UnderlayButton button : buttons) {
                    if (button.onClick(e.getX(), e.getY())) {
                        swipedPos = -1;
                        break;
                    }
                }
                return true;
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                // Every path returns false, so the RecyclerView still handles each event itself;
                // this listener only looks at them.
                if (swipedPos < 0) return false;
                RecyclerView.ViewHolder swiped = recyclerView.findViewHolderForAdapterPosition(swipedPos);
                // A touch counts as inside only if its y lies strictly between the row's top and
                // bottom. A row scrolled off screen gives null, which closes it.
                if (swiped != null && e.getY() > swiped.itemView.getTop() && e.getY() < swiped.itemView.getBottom()) {
                    gestureDetector.onTouchEvent(e);
                } else {
                    recoverSwipedItem();
                }
                return false;
            }
        });
    }

    // the swiped row slides back over its buttons
    private void recoverSwipedItem() {
        // notifyItemChanged rebinds the row, which redraws it in its resting place over the
        // buttons.
        if (swipedPos >= 0) recyclerView.getAdapter().notifyItemChanged(swipedPos);
        swipedPos = -1;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging is off, so any move is refused.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        // Swiping a different row first closes the one that was open.
        if (swipedPos != pos) recoverSwipedItem();
        swipedPos = pos;
        // If nothing was buffered for this position, the live set is empty and taps hit nothing.
        buttons = buttonsBuffer.containsKey(pos) ? buttonsBuffer.get(pos) : new ArrayList<>();
        buttonsBuffer.clear();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAdapterPosition();
        View itemView = viewHolder.itemView;
        // A negative position means the holder is no longer bound to an item; it is stored as-is
        // and no buttons are drawn.
        if (pos < 0) {
            swipedPos = pos;
            return;
        }
        // Buttons appear only during a left swipe; every other case reaches the default drawing
        // with dX unchanged.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> buffer = buttonsBuffer.get(pos);
            if (buffer == null) {
                buffer = new ArrayList<>();
                instantiateUnderlayButton(viewHolder, buffer);
                buttonsBuffer.put(pos, buffer);
            }
            // Maps a full-width swipe onto the strip: with 2 buttons, a 1000 px row and dX -500,
            // dX becomes -500*2*200/1000 = -200, which is half of the 400 px strip.
            dX = dX * buffer.size() * BUTTON_WIDTH / itemView.getWidth();
            // Each button gets an equal share, placed from the row's right edge leftwards; in the
            // example above each one is 100 px wide.
            float right = itemView.getRight(), width = -dX / buffer.size();
            for (UnderlayButton button : buffer) {
                button.onDraw(c, new RectF(right - width, itemView.getTop(), right, itemView.getBottom()), pos);
                right -= width;
            }
        }
        // Passing the scaled dX moves the row only as far as the buttons reach.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Buttons are drawn in list order starting from the right edge, so the first one added ends up
     * rightmost.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    /**
     * A coloured rectangle with centred white text. Its click region and row position are whatever
     * its last draw recorded.
     */
    public static class UnderlayButton {
        private final String text;
        private final int color;
        private final UnderlayButtonClickListener clickListener;
        private RectF clickRegion;
        private int pos;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.color = color;
            this.clickListener = clickListener;
        }

        public boolean onClick(float x, float y) {
            // A button that has never been drawn has no region and ignores taps.
            if (clickRegion != null && clickRegion.contains(x, y)) {
                clickListener.onClick(pos);
                return true;
            }
            return false;
        }

        public void onDraw(Canvas c, RectF rect, int pos) {
            Paint p = new Paint();
            p.setColor(color);
            c.drawRect(rect, p);
            p.setColor(Color.WHITE);
            p.setTextSize(40);
            p.setTextAlign(Paint.Align.CENTER);
            // Adding 14 moves the baseline down so that the 40 px text looks vertically centred in
            // the rectangle.
            c.drawText(text, rect.centerX(), rect.centerY() + 14, p);
            // Stored so that onClick can test against where the button actually appeared and
            // report that row's position.
            clickRegion = rect;
            this.pos = pos;
        }
    }

    /**
     * Receives the adapter position of the row whose button was tapped.
     */
    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }
}

/*
 * Draws a drag handle and a text bubble side by side and keeps them in step with a RecyclerView. A
 * scroll listener moves the handle to the list's scroll fraction; touches on the handle's column
 * map the finger's height to an adapter position, scroll there and show that position's bubble
 * text. The bubble's visibility is the shared state: visible means a drag is on, and the scroll
 * listener then leaves the handle alone. setRecyclerView must be called before touches do
 * anything.
 */
package com.selravo.cpubenchmark.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selravo.cpubenchmark.R;

/**
 * A handle beside a list that follows its scroll. Dragging the handle scrolls the list and shows a
 * bubble with the adapter's text for the position reached.
 */
public class FastScroller extends LinearLayout {

    private TextView bubble;
    private View handle;
    private RecyclerView recyclerView;

    /**
     * Runs on every scroll of the attached list, including the scrolls that scrollTo starts
     * itself.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // While dragging, the handle follows the finger, not the list.
            if (bubble.getVisibility() != VISIBLE) {
                // range is how far the list can scroll, content height minus visible height: with
                // 1000 px of content and 400 px shown, range is 600, and an offset of 300 gives
                // 0.5. A list that fits on screen has range 0, which pins the handle to the top.
                int range = view.computeVerticalScrollRange() - view.computeVerticalScrollExtent();
                setPosition(range > 0 ? (float) view.computeVerticalScrollOffset() / range : 0f);
            }
        }
    };

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal order makes the handle the rightmost child, with the bubble to its left.
        setOrientation(HORIZONTAL);

        // Sizes are in dp, turned into pixels by density; the handle is 8 by 48 dp.
        float density = getResources().getDisplayMetrics().density;

        bubble = new TextView(context);
        bubble.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
        bubble.setTextColor(Color.BLACK);
        bubble.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
        bubble.setVisibility(INVISIBLE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        handle = new View(context);
        handle.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        addView(handle, new LayoutParams((int) (8 * density), (int) (48 * density)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Moves the listener from the old list to the new one; passing the same list again adds no
        // second listener.
        if (this.recyclerView != recyclerView) {
            if (this.recyclerView != null) {
                this.recyclerView.removeOnScrollListener(scrollListener);
            }
            this.recyclerView = recyclerView;
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the handle's column starts a drag; the rest goes on to the list.
                if (recyclerView == null || event.getX() < handle.getLeft()) {
                    return false;
                }
                bubble.setVisibility(VISIBLE);
                handle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                scrollTo(event.getY());
                // Returning true on the down event is what makes the later move and up events come
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hiding the bubble ends the drag, so list scrolls move the handle again.
                bubble.setVisibility(INVISIBLE);
                handle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollTo(float y) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int itemCount = adapter != null ? adapter.getItemCount() : 0;
        // With no items, or before layout has given a height, there is nothing to map onto; this
        // also keeps itemCount - 1 from going negative and y / getHeight() from dividing by zero.
        if (itemCount == 0 || getHeight() == 0) {
            return;
        }

        float proportion = Math.max(0f, Math.min(1f, y / getHeight()));
        // Maps the clamped fraction onto positions 0 to itemCount - 1. With a 480 px height, y =
        // 240 and 12 items, proportion is 0.5 and position is Math.round(5.5) = 6. The list's
        // layout manager must be a LinearLayoutManager for the cast below, and offset 0 puts that
        // item at the top.
        int position = Math.round(proportion * (itemCount - 1));
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);

        if (adapter instanceof BubbleTextGetter) {
            bubble.setText(((BubbleTextGetter) adapter).getTextToShowInBubble(position));
        }
        setPosition(proportion);
    }

    private void setPosition(float proportion) {
        // The handle travels over the height left after its own, so proportion 1 rests its bottom
        // on the view's bottom; with 480 px and a 96 px handle, 0.5 puts its top at 192.
        float handleY = proportion * (getHeight() - handle.getHeight());
        handle.setY(handleY);
        // The bubble follows the handle's top but is clamped to stay fully inside the view.
        bubble.setY(Math.max(0f, Math.min(handleY, getHeight() - bubble.getHeight())));
    }
}

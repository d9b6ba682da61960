/*
 * Watches the list's touch stream before the rows get it and feeds every event to a
 * GestureDetector. A completed single tap over a row is reported as onItemClick and consumed. A
 * long press is reported through onItemLongPress from the detector's callback, using the list
 * remembered from the last intercepted event.
 */
package com.selravo.cpubenchmark.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on the rows of a RecyclerView into item clicks with the row's
 * adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View childView, int pos);

        void onItemLongPress(View childView, int pos);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // True only on the up event of a plain tap, so a click is reported on release, not
                // on touch down.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The detector fires this after a timeout with no list passed in, so it uses the
                // one stored by onInterceptTouchEvent.
                View childView = recyclerView != null ? recyclerView.findChildViewUnder(e.getX(), e.getY()) : null;
                if (childView != null) {
                    RecyclerItemClickListener.this.listener.onItemLongPress(childView,
                            recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        recyclerView = view;
        // The row is looked up before the detector sees the event; a tap over empty space between
        // rows gives no click.
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // A tap is handled here, so the row's own click handling doesn't run as well.
        if (gestureDetector.onTouchEvent(e) && childView != null) {
            listener.onItemClick(childView, view.getChildAdapterPosition(childView));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

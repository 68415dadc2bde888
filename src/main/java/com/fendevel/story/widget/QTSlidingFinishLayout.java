/*
 * Layout that follows a rightward drag on a chosen touch view by scrolling its content. On release
 * it calls the finish listener when the drag passed a third of its width, and otherwise scrolls
 * back to the start.
 */
package com.fendevel.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Dragging the touch view to the right moves the content with it; a release past a third of the
 * width finishes, else the content returns.
 */
public class QTSlidingFinishLayout extends RelativeLayout implements View.OnTouchListener {

    private OnSlidingFinishListener mListener;
    /**
     * Raw screen x at touch down; raw coordinates stay steady while the content scrolls.
     */
    private float mDownX;

    public QTSlidingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchView(View touchView) {
        touchView.setOnTouchListener(this);
    }

    public void setOnSlidingFinishListener(OnSlidingFinishListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The drag is clamped at 0, so moving left of the start point leaves the content in place.
        int dx = (int) Math.max(0, event.getRawX() - mDownX);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative scroll x moves the content to the right by dx.
                scrollTo(-dx, 0);
                break;
            case MotionEvent.ACTION_UP:
                // With a width of 900, the threshold is 300: a release at dx 301 finishes, and one
                // at 300 returns. Without a listener, the content always returns.
                if (dx > getWidth() / 3 && mListener != null) {
                    mListener.onSlidingFinish();
                } else {
                    scrollTo(0, 0);
                }
        }
        // Consuming every event keeps the move and up events coming to this listener.
        return true;
    }

    public interface OnSlidingFinishListener {
        void onSlidingFinish();
    }
}

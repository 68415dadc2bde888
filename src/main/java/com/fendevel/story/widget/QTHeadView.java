/*
 * Header bar for the screens: back button, title, a disc that can spin, and a state strip. The
 * strip shows an icon and text on a colour and hides itself after two seconds. Pages start and
 * stop the spin from their music-state callbacks.
 */
package com.fendevel.story.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.story.R;

/**
 * The head of every screen: back, title, the disc that turns while a song plays, and a state strip
 * that shows for a while.
 */
public class QTHeadView extends RelativeLayout {

    private final TextView mTitle;
    private final View mBack;
    private final View mDisc;
    private View mStateLayout;

    public QTHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view, so the findViewById calls below find its
        // children.
        inflate(context, R.layout.view_head, this);
        setBackgroundResource(R.color.head_bg);
        mTitle = findViewById(R.id.head_title);
        mBack = findViewById(R.id.display_head_back);
        mDisc = findViewById(R.id.anim_head_iv);
        mStateLayout = findViewById(R.id.head_state_layout);
        // The back button calls onBackPressed, so the view must sit in a context that is an
        // Activity.
        mBack.setOnClickListener(v -> ((Activity) getContext()).onBackPressed());
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setBackVisibility(int visibility) {
        mBack.setVisibility(visibility);
    }

    /**
     * One turn every 3000 ms about the disc's centre, repeated without end; a linear interpolator
     * keeps the speed steady between turns.
     */
    public void startDisplayAnimation() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(3000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        mDisc.startAnimation(rotate);
    }

    public void stopDisplayAnimation() {
        // Clearing the animation returns the disc to its unrotated position.
        mDisc.clearAnimation();
    }

    /**
     * Shows the strip with icon, background colour and text over the head for two seconds.
     */
    public void showHeadStateAnim(int iconRes, int colorRes, String text) {
        ((ImageView) findViewById(R.id.head_state_icon)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.head_state_text)).setText(text);
        mStateLayout.setBackgroundResource(colorRes);
        mStateLayout.setVisibility(VISIBLE);
        // Cancelling the pending hide first means a second call within two seconds starts a new
        // two-second window instead of being hidden early.
        removeCallbacks(mHideState);
        postDelayed(mHideState, 2000);
    }

    /**
     * Posted through the view, so it runs on the main thread.
     */
    private final Runnable mHideState = () -> mStateLayout.setVisibility(GONE);
}

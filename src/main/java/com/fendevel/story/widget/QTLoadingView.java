package com.fendevel.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendevel.story.R;

/**
 * Shows that a list is loading, or that the server can't be reached; a tap on it goes to its parent.
 */
public class QTLoadingView extends LinearLayout {

    private final ProgressBar mProgress;
    private final TextView mText;

    public QTLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mText = new TextView(context);
        addView(mProgress);
        addView(mText);
    }

    public void setLoading() {
        mProgress.setVisibility(VISIBLE);
        mText.setText(R.string.loading);
    }

    public void setNetworkUnreachable() {
        mProgress.setVisibility(GONE);
        mText.setText(R.string.network_unreachable);
    }
}

/*
 * Item decoration that reserves space below each RecyclerView child and draws the theme's list
 * divider in it.
 */
package com.fendevel.story.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider under each item.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // The divider is taken from the theme's android:listDivider attribute.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        // A TypedArray must be recycled after use.
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The divider spans the child's width and is drawn from its bottom down by its
            // intrinsic height, inside the gap that getItemOffsets reserves.
            mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight(),
                    child.getBottom() + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each child gets a gap below it of the divider's height, so the divider never overlaps
        // the next row.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}

/*
 * Shows lyric sentences as centred text rows and colours the row at the current index differently.
 * A caller sets the sentences and the current index, and then notifies the list so it redraws.
 */
package com.fendevel.story.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevel.story.R;
import com.fendevel.story.entity.QTLyricSentence;

import java.util.ArrayList;
import java.util.List;

/**
 * The lyric lines, the current one in its own colour.
 */
public class LyricAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Starts empty so getCount works before any lyric is set.
     */
    private List<QTLyricSentence> mSentences = new ArrayList<>();
    /**
     * Defaults to 0, so the first row is highlighted until an index is set; -1 highlights no row.
     */
    private int mCurrentIndex;

    public LyricAdapter(Context context) {
        mContext = context;
    }

    public void setLyric(List<QTLyricSentence> sentences) {
        // Neither setter refreshes the list; rows change only after notifyDataSetChanged.
        mSentences = sentences;
    }

    public void setCurrentSentenceIndex(int index) {
        mCurrentIndex = index;
    }

    @Override
    public int getCount() {
        return mSentences.size();
    }

    @Override
    public QTLyricSentence getItem(int position) {
        return mSentences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            // Gravity and padding are set only on new views, because recycled views keep them.
            textView.setPadding(0, 12, 0, 12);
        }
        textView.setText(getItem(position).getContent());
        // The colour is set on every bind, because a recycled view may have been the highlighted
        // row.
        textView.setTextColor(mContext.getResources().getColor(
                position == mCurrentIndex ? R.color.lyric_current : R.color.lyric_normal));
        return textView;
    }
}

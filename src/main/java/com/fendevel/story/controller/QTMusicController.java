/*
 * Opens the song display screen from a head's disc, or shows the head's "no song" strip when the
 * music manager has no current song.
 */
package com.fendevel.story.controller;

import android.app.Activity;
import android.content.Intent;

import com.fendevel.story.QTApplication;
import com.fendevel.story.R;
import com.fendevel.story.activity.QTSongDisplayActivity;
import com.fendevel.story.widget.QTHeadView;

public class QTMusicController {

    /**
     * Opens the song screen; with no current song the head says so instead.
     */
    public void toSongActivity(Activity activity, QTHeadView head) {
        // The song is null before any song plays and again after a playback error.
        if (((QTApplication) activity.getApplication()).getMusicManager().getPlaySong() != null) {
            activity.startActivity(new Intent(activity, QTSongDisplayActivity.class));
        } else {
            head.showHeadStateAnim(R.drawable.ic_head_failure, R.color.head_failure_bg,
                    activity.getString(R.string.head_no_song));
        }
    }
}

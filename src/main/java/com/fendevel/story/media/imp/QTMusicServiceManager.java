/*
 * Plays songs from a copied play list with one MediaPlayer at a time and pushes each state change
 * to every registered screen. Screens add themselves on create and remove themselves on destroy.
 * play builds a new player and reports prepare; the prepared listener starts it and reports play.
 * Completion moves to the next song, and an error stops and clears the song. A screen-off
 * broadcast opens the lock screen while state is 2.
 */
package com.fendevel.story.media.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;

import com.fendevel.story.QTBaseActivity;
import com.fendevel.story.activity.QTLockedActivity;
import com.fendevel.story.entity.QTSong;
import com.fendevel.story.media.QTBaseServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the current song list with a MediaPlayer and tells every live screen of each state change.
 * Opens the lock screen when the screen goes off while a song plays.
 */
public class QTMusicServiceManager implements QTBaseServiceManager {

    /**
     * Screens that receive onMusicState; QTBaseActivity keeps this list current.
     */
    private final List<QTBaseActivity> mScreens = new ArrayList<>();
    private List<QTSong> mSongs = new ArrayList<>();
    private MediaPlayer mPlayer;
    private QTSong mSong;
    /**
     * 0 none, 1 prepare, 2 play, 3 pause; mPlayer is non-null whenever the state is 1, 2 or 3.
     */
    private int mState;

    public QTMusicServiceManager(final Context context) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (mState == 2) {
                    context.startActivity(new Intent(context, QTLockedActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public void addScreen(QTBaseActivity screen) {
        mScreens.add(screen);
    }

    public void removeScreen(QTBaseActivity screen) {
        mScreens.remove(screen);
    }

    /**
     * The songs that playById, next and pre choose from.
     */
    public void setPlayList(List<QTSong> songs) {
        // A copy, so later changes to the caller's list do not change the play list.
        mSongs = new ArrayList<>(songs);
    }

    @Override
    public QTSong getPlaySong() {
        return mSong;
    }

    @Override
    public int getPlayState() {
        return mState;
    }

    @Override
    public int position() {
        // The player is only read in states 2 and 3, when it is prepared; before that the result
        // is 0.
        return mState >= 2 ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int duration() {
        return mState >= 2 ? mPlayer.getDuration() : 0;
    }

    /**
     * Resumes the current song when it is paused; otherwise plays the song from the start.
     */
    @Override
    public void playById(int songId) {
        // Only the paused current song resumes; pausing never changes mSong, so it is non-null in
        // state 3.
        if (mState == 3 && mSong.getSongId() == songId) {
            mPlayer.start();
            setState(2);
            return;
        }
        // An id not in the play list leaves playback unchanged.
        for (QTSong song : mSongs) {
            if (song.getSongId() == songId) {
                play(song);
                return;
            }
        }
    }

    @Override
    public void pause() {
        if (mState == 2) {
            mPlayer.pause();
            setState(3);
        }
    }

    @Override
    public void next() {
        move(1);
    }

    @Override
    public void pre() {
        move(-1);
    }

    @Override
    public void seekTo(int ms) {
        if (mState >= 2) {
            mPlayer.seekTo(ms);
        }
    }

    private void move(int step) {
        if (mSong != null && !mSongs.isEmpty()) {
            // floorMod wraps both ways: with 3 songs, next from index 2 gives 3 mod 3 = 0, and pre
            // from index 0 gives -1 mod 3 = 2.
            play(mSongs.get(Math.floorMod(mSongs.indexOf(mSong) + step, mSongs.size())));
        }
    }

    private void play(QTSong song) {
        if (mPlayer != null) {
            // The previous player is released first, so only one player holds resources.
            mPlayer.release();
        }
        mSong = song;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> {
            mp.start();
            setState(2);
        });
        mPlayer.setOnCompletionListener(mp -> next());
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
        // Screens see state 1 before the asynchronous prepare finishes and the prepared listener
        // reports 2.
        setState(1);
        try {
            mPlayer.setDataSource(song.getSongUrl());
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or a data-source failure goes to state 0 with no current song.
            stop();
        }
    }

    private void stop() {
        mPlayer.release();
        mPlayer = null;
        mSong = null;
        setState(0);
    }

    private void setState(int state) {
        mState = state;
        // Iterates a copy so a screen may add or remove itself inside the callback; screens
        // already finishing are skipped.
        for (QTBaseActivity screen : new ArrayList<>(mScreens)) {
            if (!screen.isFinishing()) {
                screen.onMusicState(state, mSong);
            }
        }
    }
}

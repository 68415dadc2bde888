package com.fendevel.story;

import android.app.Activity;
import android.os.Bundle;

import com.fendevel.story.entity.QTSong;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of every screen: hears of the music manager's play state while it lives, and reports its
 * pages to the analytics SDK.
 */
public class QTBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((QTApplication) getApplication()).getMusicManager().addScreen(this);
    }

    @Override
    protected void onDestroy() {
        ((QTApplication) getApplication()).getMusicManager().removeScreen(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Called by the music manager on the main thread: 0 none, 1 prepare, 2 play, 3 pause.
     */
    public final void onMusicState(int state, QTSong song) {
        switch (state) {
            case 0:
                onMusicNone();
                break;
            case 1:
                onMusicPrepare(song);
                break;
            case 2:
                onMusicPlay(song);
                break;
            default:
                onMusicPause(song);
        }
    }

    protected void onMusicPlay(QTSong song) {
    }

    protected void onMusicPause(QTSong song) {
    }

    protected void onMusicPrepare(QTSong song) {
    }

    protected void onMusicNone() {
    }
}

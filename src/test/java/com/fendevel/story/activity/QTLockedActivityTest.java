/*
 * Plays a one-song list and sends the screen-off broadcast, expecting the lock screen only once a
 * song plays. It then builds the lock screen from the started intent and checks its date, the tens
 * digit of the hour and the song's name and type. It also checks the pause button, that back does
 * nothing and that only a long enough slide closes the screen.
 */
package com.fendevel.story.activity;

import static com.fendevel.story.StoryTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.story.R;
import com.fendevel.story.media.imp.QTMusicServiceManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QTLockedActivityTest {

    private Intent screenOff() {
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast reaches the app's receivers only when the looper runs, so idle(0) comes
        // before the started activity is read, which is null when nothing opened.
        idle(0);
        return shadowOf(app()).getNextStartedActivity();
    }

    private void slide(View content, int toX) {
        // Down at x 10, then move and up at toX, all at y 400: a slide of toX minus 10 pixels.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, toX}, {MotionEvent.ACTION_UP, toX}}) {
            content.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 400, 0));
        }
    }

    @Test
    public void screenOffWhilePlayingOpensLockScreenWithClockSongAndControls() {
        QTMusicServiceManager manager = songs("[{songId:1,songName:'月亮船',songTypeName:'睡前故事',songUrl:'s1'}]");
        // Before playback starts, the broadcast opens nothing.
        assertNull(screenOff());
        manager.playById(1);
        idle(100);
        Intent intent = screenOff();
        assertEquals(QTLockedActivity.class.getName(), intent.getComponent().getClassName());
        // The start comes from the application, not from an activity, which Android only allows
        // with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        QTLockedActivity activity = Robolectric.buildActivity(QTLockedActivity.class, intent).setup().get();
        Calendar now = Calendar.getInstance();
        // MONTH counts from 0, hence + 1. DAY_OF_WEEK runs from 1 for Sunday, so a Wednesday, 4,
        // picks index 3, '三'. Four spaces part the date from the weekday.
        assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日    星期"
                + "日一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1), text(activity, R.id.lock_screen_date));
        // The hour's tens digit is 0, 1 or 2; e.g. 14 / 10 = 1 picks ic_screen_one.
        // getCreatedFromResId tells which drawable the view got.
        int[] tens = {R.drawable.ic_screen_zero, R.drawable.ic_screen_one, R.drawable.ic_screen_two};
        assertEquals(tens[now.get(Calendar.HOUR_OF_DAY) / 10], shadowOf(((ImageView) activity
                .findViewById(R.id.lock_screen_hour_1)).getDrawable()).getCreatedFromResId());
        assertEquals("月亮船", text(activity, R.id.lock_screen_song_name));
        assertEquals("睡前故事", text(activity, R.id.lock_screen_song_type));

        activity.findViewById(R.id.lock_screen_pause).performClick();
        // 3 is the paused state, and the play button takes the pause button's place.
        assertEquals(3, manager.getPlayState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lock_screen_play).getVisibility());
        activity.onBackPressed();
        View content = activity.findViewById(R.id.lock_screen_content_layout);
        // A 50 pixel slide leaves the screen open and 290 pixels close it, so the threshold lies
        // between the two; the onBackPressed just before did not close it either.
        slide(content, 60);
        assertFalse(activity.isFinishing());
        slide(content, 300);
        assertTrue(activity.isFinishing());
    }
}

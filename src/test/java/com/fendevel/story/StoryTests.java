/*
 * Helpers the Robolectric tests share: the running application, a playlist loaded into its music
 * manager, looper time, view text, clicks that get past the throttle, and polling for work that
 * finishes on other threads. waitUntil runs the main looper between checks so that results posted
 * from background threads reach the views.
 */
package com.fendevel.story;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.fendevel.story.entity.QTSong;
import com.fendevel.story.media.imp.QTMusicServiceManager;
import com.fendevel.story.tools.GsonHelper;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared by the tests.
 */
public class StoryTests {

    public static QTApplication app() {
        return (QTApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Hands the music manager the songs of a JSON array, each 10 s long to Robolectric's player.
     */
    public static QTMusicServiceManager songs(String json) {
        // json2Songs reads an object with a data array, so the bare array is wrapped; e.g.
        // "[{songId:1}]" becomes "{data:[{songId:1}]}".
        List<QTSong> songs = GsonHelper.json2Songs("{data:" + json + "}").getData();
        for (QTSong song : songs) {
            // MediaInfo(10000, 100) is a 10 000 ms duration with a 100 ms preparation delay, which
            // is why callers idle about 100 ms after playById before they expect the playing
            // state.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getSongUrl()), new ShadowMediaPlayer.MediaInfo(10000, 100));
        }
        app().getMusicManager().setPlayList(songs);
        return app().getMusicManager();
    }

    public static void idle(int ms) {
        // Moves the main looper clock by ms and runs every task due by then; idle(0) runs only
        // tasks already due, such as those posted from other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * xUtils drops a click that comes within 300 ms of the last one.
     */
    public static void click(Activity activity, int id) throws InterruptedException {
        // Thread.sleep passes real time, not looper time, so every click costs the test at least
        // 310 ms.
        Thread.sleep(310);
        activity.findViewById(id).performClick();
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 200 times at 50 ms, about 10 s of real time, and runs due looper tasks
        // after each sleep. A condition that is already true returns without sleeping, and one
        // still false at the end fails the test through the last assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }
}

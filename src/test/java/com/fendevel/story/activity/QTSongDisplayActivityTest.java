/*
 * Loads a three-song playlist, plays one song and opens the song display screen, then checks the
 * lyric shown for each lyric mode. Mode 1 lists timed lines and highlights the current one, mode 2
 * shows the whole text, and a song without an lrcUrl shows the empty-lyric message. It also checks
 * the play controls and that a lyric download that hangs does not hold up the screen.
 */
package com.fendevel.story.activity;

import static com.fendevel.story.StoryTests.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.story.QTApplication;
import com.fendevel.story.R;
import com.fendevel.story.media.imp.QTMusicServiceManager;

import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import storyserver.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class QTSongDisplayActivityTest {

    private QTMusicServiceManager manager;

    @Before
    public void setUp() throws Exception {
        StoryServer.start();
        // Lyric URLs point at the server's lrc files moon and fox; song 3 has none.
        String lrc = System.getProperty("story.host") + "/story/lrc/";
        manager = songs("[{songId:1,songName:'月亮船',songUrl:'s1',lrcUrl:'" + lrc + "moon',lrcDisplayMode:1},"
                + "{songId:2,songUrl:'s2',lrcUrl:'" + lrc + "fox',lrcDisplayMode:2},{songId:3,songUrl:'s3'}]");
    }

    private QTSongDisplayActivity play(int songId) {
        // playById comes before the screen opens, since with no song the screen finishes at once;
        // 100 ms covers the player's preparation.
        manager.playById(songId);
        idle(100);
        QTSongDisplayActivity activity = Robolectric.setupActivity(QTSongDisplayActivity.class);
        // Runs what the screen posted while it was being set up.
        idle(0);
        return activity;
    }

    @Test
    public void timedLyricsDownloadOnceAndFollowTheTime() throws Exception {
        // A seek that never ends stops the clock: only the user's drag may seek.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setSeekDelay(-1));
        QTSongDisplayActivity activity = play(1);
        assertEquals("月亮船", text(activity, R.id.head_title));
        ListView lyrics = activity.findViewById(R.id.display_lyric_list);
        // The moon lyric has five timed lines.
        waitUntil(() -> lyrics.getAdapter().getCount() == 5);
        // Up to 20 steps of 500 ms, 10 s of looper time, until the clock shows 00:04.
        for (int i = 0; i < 20 && !text(activity, R.id.display_current_time).equals("00:04"); i++) {
            idle(500);
        }
        // 00:10 is the 10 000 ms duration that songs() gave every URL.
        assertEquals("00:10", text(activity, R.id.display_total_time));
        // At 00:04, row 2 is the current line and gets lyric_current, while row 1 keeps
        // lyric_normal.
        TextView current = (TextView) lyrics.getAdapter().getView(2, null, lyrics);
        assertEquals("小船摇啊摇", current.getText().toString());
        assertEquals(activity.getColor(R.color.lyric_current), current.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.lyric_normal), ((TextView) lyrics.getAdapter().getView(1, null, lyrics)).getCurrentTextColor());

        // A one-line moon.lrc is written under lrcPath. A new screen that shows one line, not
        // five, proves the lyric is read from there rather than fetched again.
        try (FileWriter writer = new FileWriter(QTApplication.lrcPath + "/moon.lrc")) {
            writer.write("[00:00.00]本地歌词");
        }
        ListView local = Robolectric.setupActivity(QTSongDisplayActivity.class).findViewById(R.id.display_lyric_list);
        assertEquals(1, local.getAdapter().getCount());
    }

    @Test
    public void textLyricShowsWholeAndControlsDriveThePlayer() throws Exception {
        QTSongDisplayActivity none = Robolectric.setupActivity(QTSongDisplayActivity.class);
        // With nothing playing, the screen finishes during setup; a click on its play button must
        // still not throw.
        assertTrue(none.isFinishing());
        click(none, R.id.display_bottom_play);
        QTSongDisplayActivity activity = play(2);
        waitUntil(() -> text(activity, R.id.display_lyric_empty).equals("狐狸看见架子上挂着葡萄。\n够不着，就说：这葡萄是酸的。\n"));
        // In mode 2 the text goes to display_lyric_empty and the list is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.display_lyric_list).getVisibility());

        click(activity, R.id.display_bottom_pause);
        assertEquals(3, manager.getPlayState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.display_bottom_play).getVisibility());
        click(activity, R.id.display_bottom_play);
        assertEquals(2, manager.getPlayState());
        click(activity, R.id.display_bottom_next);
        // Song 3 has no lrcUrl, so the empty-lyric message replaces song 2's text.
        assertEquals(3, manager.getPlaySong().getSongId());
        assertEquals(activity.getString(R.string.display_empty_lrc), text(activity, R.id.display_lyric_empty));
        click(activity, R.id.display_bottom_pre);
        assertEquals(2, manager.getPlaySong().getSongId());
    }

    @Test
    public void lyricDownloadLeavesTheScreenFree() throws Exception {
        // Port 0 lets the system pick a free port; the socket accepts connections but never
        // answers.
        ServerSocket silent = new ServerSocket(0);
        // A socket that never answers holds the download until it closes.
        Executors.newSingleThreadScheduledExecutor().schedule(() -> { silent.close(); return null; }, 3, TimeUnit.SECONDS);
        songs("[{songId:4,songUrl:'s4',lrcUrl:'http://127.0.0.1:" + silent.getLocalPort() + "/none',lrcDisplayMode:1}]");
        QTSongDisplayActivity activity = play(4);
        // play() returned while the download still hangs, so the download runs off the main
        // thread; mode 1 shows the list meanwhile.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.display_lyric_list).getVisibility());
        // Closing the socket now makes the download fail, after which the empty-lyric message
        // shows.
        silent.close();
        waitUntil(() -> text(activity, R.id.display_lyric_empty).equals(activity.getString(R.string.display_empty_lrc)));
    }
}

/*
 * Plays a three-song list in the music manager, each song 10 s long with a 100 ms preparation, and
 * checks the song and state after each call. State 1 holds while the player prepares, 2 while it
 * plays and 3 when paused; after a player error the state is 0 with no song.
 */
package com.fendevel.story.media;

import static com.fendevel.story.StoryTests.idle;
import static com.fendevel.story.StoryTests.songs;
import static org.junit.Assert.*;

import android.media.MediaPlayer;

import com.fendevel.story.media.imp.QTMusicServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class QTMusicServiceManagerTest {

    private final QTMusicServiceManager manager = songs("[{songId:1,songUrl:'s1'},{songId:2,songUrl:'s2'},{songId:3,songUrl:'s3'}]");

    private void assertPlaying(int songId, int state) {
        assertEquals(songId, manager.getPlaySong().getSongId());
        assertEquals(state, manager.getPlayState());
    }

    @Test
    public void pausedSongResumesAndAnotherStartsOver() {
        manager.playById(2);
        assertPlaying(2, 1);
        // 3100 ms is far past the 100 ms preparation.
        idle(3100);
        assertPlaying(2, 2);
        manager.pause();
        assertPlaying(2, 3);
        // Seeks while paused; idle(0) lets the seek complete.
        manager.seekTo(6000);
        idle(0);
        // Playing the paused song again resumes it at once, in state 2 and at 6000 ms, with no new
        // preparation, while another song starts at 0 after preparing.
        manager.playById(2);
        assertPlaying(2, 2);
        assertEquals(6000, manager.position());
        assertEquals(10000, manager.duration());
        manager.playById(3);
        idle(100);
        assertPlaying(3, 2);
        assertEquals(0, manager.position());
    }

    @Test
    public void nextAndPreviousWrapRoundAndAnEndedSongPlaysTheNext() {
        manager.playById(3);
        // There is no idle between calls, so each new song is still preparing: state 1.
        manager.pre();
        assertPlaying(2, 1);
        manager.playById(1);
        // pre from the first song wraps to the last, and next from the last wraps back to the
        // first.
        manager.pre();
        assertPlaying(3, 1);
        manager.next();
        assertPlaying(1, 1);
        // The 100 ms preparation plus the 10 000 ms song ends song 1, and song 2 then starts
        // preparing.
        idle(100 + 10000);
        assertPlaying(2, 1);
    }

    @Test
    public void playerErrorLeavesNoSong() {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(10000, 100);
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Registering s1 again replaces the info that songs() gave it, so s1 fails 1000 ms into
        // playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("s1"), failing);
        manager.playById(1);
        // 1200 ms covers the 100 ms preparation and the error at 1000 ms of play.
        idle(1200);
        assertNull(manager.getPlaySong());
        assertEquals(0, manager.getPlayState());
        // With no current song, next starts nothing.
        manager.next();
        assertNull(manager.getPlaySong());
    }
}

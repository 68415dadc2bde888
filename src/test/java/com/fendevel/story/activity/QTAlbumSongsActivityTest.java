/*
 * Opens the album songs screen against the local StoryServer for an album made from JSON. It
 * checks the list, that tapping a row plays that song and that the spinning disc opens the song
 * display. It also checks that an album the server does not know shows the server's description.
 */
package com.fendevel.story.activity;

import static com.fendevel.story.StoryTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendevel.story.R;
import com.fendevel.story.tools.GsonHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import storyserver.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class QTAlbumSongsActivityTest {

    @Before
    public void setUp() throws Exception {
        StoryServer.start();
    }

    private QTAlbumSongsActivity open(int albumId) {
        // The album is parsed by GsonHelper as a server answer would be and travels as the
        // intent_album extra; only its id and name are set, and the name becomes the head title.
        Intent intent = new Intent(app(), QTAlbumSongsActivity.class).putExtra("intent_album",
                GsonHelper.json2Albums("{data:[{albumId:" + albumId + ",albumName:'晚安故事'}]}").getData().get(0));
        return Robolectric.buildActivity(QTAlbumSongsActivity.class, intent).setup().get();
    }

    @Test
    public void listsAlbumSongsAndTapPlaysOne() throws Exception {
        QTAlbumSongsActivity activity = open(11);
        assertEquals("晚安故事", text(activity, R.id.head_title));
        RecyclerView list = activity.findViewById(R.id.album_songs_list);
        // Album 11 has three songs on the server, the same count the main screen shows as 共3首.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Registers song 1102's URL, built the way the server builds song URLs, so that
        // Robolectric's player knows it as 10 s long with a 100 ms preparation.
        songs("[{songUrl:'" + System.getProperty("story.host") + "/story/audio/1102.mp3'}]");
        // Row 1 is song 1102; findViewByPosition only returns rows already laid out.
        View item = list.getLayoutManager().findViewByPosition(1);
        item.performClick();
        assertEquals(1102, app().getMusicManager().getPlaySong().getSongId());
        assertEquals("狐狸和葡萄", app().getMusicManager().getPlaySong().getSongName());
        // State 1 holds right after the tap; 200 ms of looper time covers the 100 ms preparation
        // and gives 2, the playing state.
        assertEquals(1, app().getMusicManager().getPlayState());
        idle(200);
        assertEquals(2, app().getMusicManager().getPlayState());
        // The disc is animated while a song plays; the click goes through click() to get past the
        // 300 ms throttle.
        assertNotNull(activity.findViewById(R.id.anim_head_iv).getAnimation());
        click(activity, R.id.anim_head_iv);
        assertEquals(QTSongDisplayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownAlbumShowsServersDescriptionInHead() throws Exception {
        QTAlbumSongsActivity activity = open(99);
        // For an id with no album row, the server answers state 0 with this description and no
        // songs.
        waitUntil(() -> "没有这个专辑".equals(text(activity, R.id.head_state_text)));
    }
}

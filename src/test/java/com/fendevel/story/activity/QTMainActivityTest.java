/*
 * Opens the main screen against the local StoryServer and checks the banner and album list, paging
 * on scroll until the server's total is reached. It also checks the retry after an unreachable
 * server, what banner and album taps start, and the head strip shown when the disc is tapped with
 * nothing playing. The StoryServer.start() in setUp sets story.host back after a test points it at
 * an unreachable port.
 */
package com.fendevel.story.activity;

import static com.fendevel.story.StoryTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.story.R;
import com.fendevel.story.entity.QTAlbum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import storyserver.StoryServer;

@RunWith(RobolectricTestRunner.class)
public class QTMainActivityTest {

    /**
     * Set by open(), or directly in the retry test.
     */
    private QTMainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StoryServer.start();
    }

    private void open() throws Exception {
        activity = Robolectric.setupActivity(QTMainActivity.class);
        list = activity.findViewById(R.id.template_recycler_view);
        // Position 0 is the banner, so a count above 1 means the first albums arrived.
        waitUntil(() -> list.getAdapter().getItemCount() > 1);
    }

    private String item(int position, int id) {
        // findViewByPosition gives null for rows that are not laid out, so only rows near the top
        // can be read this way.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    private void scrollToEnd() {
        // Smooth scrolling runs on the looper; 3000 ms lets it end at the last row, where the next
        // page is asked for.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(3000);
    }

    @Test
    public void listsAlbumsUnderBannerPageByPageUntilTotal() throws Exception {
        open();
        // The banner plus the server's first page of 10 albums. The server lists albums by id
        // descending, so row 1 is album 11.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("晚安故事", item(1, R.id.item_story_name));
        assertEquals("共3首", item(1, R.id.item_story_count));
        assertEquals("陪宝宝入睡的故事", item(1, R.id.item_story_introduce));

        scrollToEnd();
        // The second page brings the eleventh and last album: 12 items.
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        // All 11 albums are there: a further scroll asks nothing, so an unreachable server goes unnoticed.
        System.setProperty("story.host", "http://127.0.0.1:1");
        scrollToEnd();
        // Real time lets any request fail on its own thread, and idle(0) delivers what that
        // request posted; no toast shows that no request was made.
        Thread.sleep(300);
        idle(0);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unreachableServerShowsRetryThatLoadsAgain() throws Exception {
        // Nothing is expected to listen on port 1, so the first load fails.
        System.setProperty("story.host", "http://127.0.0.1:1");
        activity = Robolectric.setupActivity(QTMainActivity.class);
        ViewGroup loading = activity.findViewById(R.id.template_loading_view);
        // The loading view's second child holds its message text.
        TextView loadingText = (TextView) loading.getChildAt(1);
        waitUntil(() -> activity.getString(R.string.network_unreachable).equals(loadingText.getText().toString()));
        // start() points story.host back at the running server before the retry.
        StoryServer.start();
        // Tapping the root layout retries; the list must then fill and the loading view disappear.
        click(activity, R.id.template_root_layout);
        list = activity.findViewById(R.id.template_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 11 && loading.getVisibility() == View.GONE);
    }

    @Test
    public void bannerOpensWebPageAndAlbumOpensItsSongs() throws Exception {
        open();
        list.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(QTWebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Row 2 is the second-highest album id, 10, which is passed on as the intent_album extra.
        list.getLayoutManager().findViewByPosition(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QTAlbumSongsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, ((QTAlbum) intent.getSerializableExtra("intent_album")).getAlbumId());
    }

    @Test
    public void discWithNothingPlayingSaysSoInHead() throws Exception {
        open();
        click(activity, R.id.anim_head_iv);
        // With nothing playing, the disc opens no screen; the head strip says so and hides again
        // within 3000 ms.
        assertNull(shadowOf(activity).getNextStartedActivity());
        View strip = activity.findViewById(R.id.head_state_layout);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(activity.getString(R.string.head_no_song), text(activity, R.id.head_state_text));
        idle(3000);
        assertEquals(View.GONE, strip.getVisibility());
    }
}

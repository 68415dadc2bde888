/*
 * Opens the web view screen with no extras and drives its WebChromeClient by hand. It checks the
 * user agent suffix, that the page title fills the head, how progress shows the bar, and that back
 * walks the page history before it closes the screen.
 */
package com.fendevel.story.activity;

import static com.fendevel.story.StoryTests.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fendevel.story.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QTWebViewActivityTest {

    @Test
    public void pageTitleProgressAndHistoryReachTheScreen() {
        QTWebViewActivity activity = Robolectric.setupActivity(QTWebViewActivity.class);
        WebView web = activity.findViewById(R.id.web_view_content);
        ProgressBar bar = activity.findViewById(R.id.web_progressbar);
        assertTrue(web.getSettings().getUserAgentString().endsWith(" com.fendevel.story/V1.0"));

        // Robolectric keeps the client that the screen installed, so calling it here acts as the
        // page would.
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        client.onReceivedTitle(web, "Banner page");
        assertEquals("Banner page", text(activity, R.id.head_title));
        // At 100 the bar hides; below 100 it shows with that progress.
        client.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        client.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());

        // Two history entries: the first back goes back one page, and only the second, with no
        // page left behind, finishes the screen.
        shadowOf(web).pushEntryToHistory("http://www.storyapp.example/story/banner/link");
        shadowOf(web).pushEntryToHistory("http://www.storyapp.example/story/banner/more");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

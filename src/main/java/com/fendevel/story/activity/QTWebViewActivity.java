/*
 * Shows a fixed web page in a WebView under the app header, with a load progress bar and the music
 * head animation. onCreate injects the views, configures the WebView with an extended user agent,
 * a chrome client and JavaScript, then loads the page and starts the head animation if music is
 * playing. QTWebChromeClient copies the page title into the header and load progress into the bar.
 * Back steps through the page history before closing the screen.
 */
package com.fendevel.story.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fendevel.story.QTApplication;
import com.fendevel.story.QTBaseActivity;
import com.fendevel.story.R;
import com.fendevel.story.controller.QTMusicController;
import com.fendevel.story.entity.QTSong;
import com.fendevel.story.widget.QTHeadView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_web_view)
public class QTWebViewActivity extends QTBaseActivity {

    @ViewInject(R.id.web_view_content)
    private WebView mWebView;

    @ViewInject(R.id.web_head)
    private QTHeadView mHead;

    @ViewInject(R.id.web_progressbar)
    private ProgressBar mBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        init();
        // The WebView must be configured by init before this load, or the first request goes out
        // with the default user agent.
        mWebView.loadUrl("http://www.storyapp.example/story/banner/link");

        // 设置动画（2: 播放中）
        if (((QTApplication) getApplication()).getMusicManager().getPlayState() == 2) {
            mHead.startDisplayAnimation();
        }
    }

    private void init() {
        String userAgent = mWebView.getSettings().getUserAgentString();
        // The app tag is appended to the WebView's default agent; with a version name of 1.2 the
        // agent ends in " com.fendevel.story/V1.2".
        String newUserAgent = userAgent + " com.fendevel.story/V" + QTApplication.VERSION_NAME;
        mWebView.getSettings().setUserAgentString(newUserAgent);

        mWebView.setWebChromeClient(new QTWebChromeClient());

        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Tapping the head icon opens the song screen through the music controller.
     */
    @Event(R.id.display_head_icon)
    private void onAnimClick(View button) {
        new QTMusicController().toSongActivity(QTWebViewActivity.this, mHead);
    }

    @Override
    protected void onMusicPlay(QTSong song) {
        super.onMusicPlay(song);
        mHead.startDisplayAnimation();
    }

    @Override
    protected void onMusicPause(QTSong song) {
        super.onMusicPause(song);
        mHead.stopDisplayAnimation();
    }

    @Override
    public void onBackPressed() {
        // Back first moves through the page history and leaves the screen only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class QTWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            mHead.setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // At 100 the page has finished and the bar is hidden; any lower value, such as a new
            // load after following a link, shows it again.
            if (newProgress == 100) {
                mBar.setVisibility(View.GONE);
            } else {
                if (mBar.getVisibility() == View.GONE) {
                    mBar.setVisibility(View.VISIBLE);
                }
                mBar.setProgress(newProgress);
            }
        }
    }
}

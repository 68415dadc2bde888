/*
 * Splash screen that shows a market icon chosen by channel, then after three seconds opens the
 * main screen and closes itself. The delay runs through a handler holding only a weak reference to
 * the activity, so if the screen is already closed or finishing when the message arrives, nothing
 * happens.
 */
package com.fendevel.story.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.fendevel.story.QTApplication;
import com.fendevel.story.QTBaseActivity;
import com.fendevel.story.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_welcome)
public class QTWelcomeActivity extends QTBaseActivity {

    @ViewInject(R.id.welcome_market)
    private ImageView mMarketIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Turns off Umeng's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
        addMarketIcon();

        // 3 * 1000 ms gives a three-second delay before switching screens.
        new MyHandler(QTWelcomeActivity.this).sendEmptyMessageDelayed(0, 3 * 1000);
    }

    private void toMainActivity() {
        startActivity(new Intent(QTWelcomeActivity.this, QTMainActivity.class));
        // Finishing keeps Back on the main screen from returning to the splash.
        finish();
    }

    private static class MyHandler extends Handler {

        private final WeakReference<QTWelcomeActivity> mActivity;

        public MyHandler(QTWelcomeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            QTWelcomeActivity myActivity = mActivity.get();
            if (myActivity != null && !myActivity.isFinishing()) {
                myActivity.toMainActivity();
            }

        }
    }

    // 按渠道号显示对应应用市场的图标
    private void addMarketIcon() {
        // Hidden by default; only channel IDs 5, 6, 21 and 14 show an icon, and any other ID keeps
        // it hidden.
        mMarketIv.setVisibility(View.GONE);
        switch (QTApplication.CHANNEL_ID) {
            case 5:
                mMarketIv.setImageResource(R.drawable.ic_market_360);
                mMarketIv.setVisibility(View.VISIBLE);
                break;
            case 6:
                mMarketIv.setImageResource(R.drawable.ic_market_mi);
                mMarketIv.setVisibility(View.VISIBLE);
                break;
            case 21:
                mMarketIv.setImageResource(R.drawable.ic_market_jinli);
                mMarketIv.setVisibility(View.VISIBLE);
                break;
            case 14:
                mMarketIv.setImageResource(R.drawable.ic_market_pp);
                mMarketIv.setVisibility(View.VISIBLE);
                break;
        }
    }
}

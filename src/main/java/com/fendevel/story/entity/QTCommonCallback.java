/*
 * Request callback for the story server whose methods all do nothing except onError, which shows a
 * short network-failure toast. Subclasses override onSuccess to read the result.
 */
package com.fendevel.story.entity;

import android.content.Context;
import android.widget.Toast;

import com.fendevel.story.R;

import org.xutils.common.Callback;

/**
 * Base of the story server's request callbacks: a failed request shows a short toast.
 */
public class QTCommonCallback implements Callback.ProgressCallback<String> {

    private final Context mContext;

    public QTCommonCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // The context must still be valid when the request fails, since the toast is made with it.
        Toast.makeText(mContext, R.string.net_failure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}

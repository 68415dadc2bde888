/*
 * Receives WeChat requests and responses through Umeng's callback activity, letting the parent
 * handle each and then closing this screen.
 */
package com.fendevel.story.activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
        // Closing after the parent handles each message keeps this screen from staying open over
        // the app.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        finish();
    }
}

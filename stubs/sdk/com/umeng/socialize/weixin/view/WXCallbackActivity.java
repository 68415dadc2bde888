// Stand-in for the Umeng share SDK's WeChat callback screen, which is not served: a plain Activity
// that takes WeChat's requests and responses and hands them to no share listener.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXCallbackActivity extends Activity {

    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
    }
}

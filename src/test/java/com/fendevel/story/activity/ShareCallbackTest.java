/*
 * Checks that the WeChat entry screen finishes after a request and after a response. BaseReq and
 * BaseResp are abstract, so empty anonymous subclasses serve as the arguments.
 */
package com.fendevel.story.activity;

import static org.junit.Assert.assertTrue;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareCallbackTest {

    @Test
    public void weChatEntryClosesAfterRequestAndAfterResponse() {
        WXEntryActivity activity = Robolectric.setupActivity(WXEntryActivity.class);
        activity.onReq(new BaseReq() {
        });
        assertTrue(activity.isFinishing());
        activity = Robolectric.setupActivity(WXEntryActivity.class);
        activity.onResp(new BaseResp() {
        });
        assertTrue(activity.isFinishing());
    }
}

/*
 * Uses the Umeng Weibo share callback behaviour unchanged, adding nothing.
 */
package com.fendevel.story.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}

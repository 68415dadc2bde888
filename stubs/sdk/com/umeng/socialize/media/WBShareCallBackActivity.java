// Stand-in for the Umeng share SDK's Weibo share callback screen, which is not served: a plain
// Activity that the app's WBShareActivity extends. It shares nothing.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}

// Stand-in for Umeng share's WeChat entry base (com.umeng.umsdk:share-wx, not served here): the
// activity WeChat calls back into; it forwards nothing, since no share or sign-in goes out from here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}

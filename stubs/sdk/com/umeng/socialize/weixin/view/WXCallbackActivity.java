/*
 * Stand-in for the UMeng social SDK's WXCallbackActivity (WeChat's callback screen). WeChat is
 * not rebuilt, so nothing calls back into it.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}

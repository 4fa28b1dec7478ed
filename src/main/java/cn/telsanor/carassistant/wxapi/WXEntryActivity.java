package cn.telsanor.carassistant.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 处理微信回调的Activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}

/*
 * Stand-in for the UMeng social SDK's UMSocialService (sharing). See UMServiceFactory.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {

	SocializeConfig getConfig();

	void setShareContent(String content);

	void openShare(Activity activity, boolean forceSso);

}

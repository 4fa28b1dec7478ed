/*
 * Stand-in for the UMeng social SDK's UMServiceFactory (sharing). openShare shows Android's own
 * share chooser (ACTION_SEND) with the share content as text.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
			private String content;

			@Override
			public SocializeConfig getConfig() {
				return new SocializeConfig();
			}

			@Override
			public void setShareContent(String content) {
				this.content = content;
			}

			@Override
			public void openShare(Activity activity, boolean forceSso) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, content);
				activity.startActivity(Intent.createChooser(intent, null));
			}
		};
	}

}

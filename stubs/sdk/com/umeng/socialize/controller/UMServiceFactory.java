/*
 * Stand-in for the UMeng social SDK's UMServiceFactory (sharing). One service per descriptor;
 * openShare shows Android's own share chooser (ACTION_SEND) with the share content as text.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new UMSocialService() {
				private SocializeConfig config = new SocializeConfig();
				private String content;

				@Override
				public SocializeConfig getConfig() {
					return config;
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
			SERVICES.put(descriptor, service);
		}
		return service;
	}

}

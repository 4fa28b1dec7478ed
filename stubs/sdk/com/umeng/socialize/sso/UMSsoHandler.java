/*
 * Stand-in for the UMeng social SDK's UMSsoHandler (base of the platform handlers). Platforms are
 * not rebuilt: adding one and SSO callbacks do nothing.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

}

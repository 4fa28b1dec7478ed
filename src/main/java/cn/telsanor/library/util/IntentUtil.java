/*
 * Opens the dialer with the number filled in; with ACTION_DIAL the user places the call, not the
 * app.
 */
package cn.telsanor.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil
{
	/**
	 * 打开拨号界面
	 * @param context
	 * @param phone
	 */
	public static void CallPhone(Context context, String phone)
	{
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}

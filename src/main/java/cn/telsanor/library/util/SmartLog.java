/*
 * Logging switch: i and w pass messages to android.util.Log only after setDebug(true). The flag is
 * static, shared by every caller, and off by default.
 */
package cn.telsanor.library.util;

import android.util.Log;

public class SmartLog
{
	private static boolean debug = false;
	
	public static boolean isDebug()
	{
		return debug;
	}

	public static void setDebug(boolean debug)
	{
		SmartLog.debug = debug;
	}
	
	public static void i(String tag, String msg)
	{
		if(debug)
		{
			Log.i(tag, msg);
		}
	}
	
	public static void w(String tag, String msg, Throwable tr)
	{
		if(debug)
		{
			Log.w(tag, msg, tr);
		}
	}
}

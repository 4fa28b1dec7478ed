/*
 * Formats a number or numeric string to two decimal places, returning an empty string when it
 * cannot.
 */
package cn.telsanor.library.util;

import java.text.DecimalFormat;

public class TextUtil
{
	private static final String TAG = "TextUtil";
	
	private static final DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	
	/**
	 * 转换小数位
	 * @param object
	 * @return 
	 */
	public static synchronized String toXiaoshu(Object object)
	{
		String result = "";
		
		// The shared DecimalFormat is not thread-safe, hence synchronized; "3" yields "3.00",
		// while null or non-numbers end in the catch.
		try
		{
			if(object instanceof String)
			{
				result = decimalFormat.format(Double.parseDouble((String)object));
			}	
			else 
			{
				result = decimalFormat.format(object);
			}
		}
		catch (Exception e)
		{
			SmartLog.w(TAG, "toXiaoshu", e);
		}
		
		return result;
	}
}

/*
 * Whole-string match: 13800000000 passes, 12345678901 fails on its second digit, and null gives
 * false.
 */
package cn.telsanor.library.util;

public class VerificationUtil
{
	/**
	 * 是否手机号码：11位数字，1开头
	 * @param phone
	 * @return
	 */
	public static boolean isPhoneNumber(String phone)
	{
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}

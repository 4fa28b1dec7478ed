/*
 * Stand-in for the UMeng social SDK's SmsHandler (SMS platform, not rebuilt).
 */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}

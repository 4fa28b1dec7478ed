/*
 * Stand-in for the UMeng social SDK's SinaSsoHandler (Sina Weibo platform, not rebuilt).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}

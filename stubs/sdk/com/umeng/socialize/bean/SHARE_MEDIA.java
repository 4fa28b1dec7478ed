/*
 * Stand-in for the UMeng social SDK's SHARE_MEDIA (share platforms). Platforms are not rebuilt;
 * sharing goes through Android's share chooser (see UMServiceFactory).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	TENCENT
}

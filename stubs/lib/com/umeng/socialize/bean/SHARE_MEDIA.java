// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}

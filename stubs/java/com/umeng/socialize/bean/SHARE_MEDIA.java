/* Stand-in for the Umeng share SDK (com.umeng.socialize): the platforms this app shares to or signs in with. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}

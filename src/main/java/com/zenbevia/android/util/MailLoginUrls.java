/*
 * Maps an email address to a mobile webmail login URL by its domain. Each step tests one
 * '@'-prefixed domain suffix with endsWith and keeps the previous URL when it fails, so the
 * initial URL stands when none match.
 */
package com.zenbevia.android.util;

public class MailLoginUrls {
    public static String getLoginUrl(String email) {
        // Matching is exact and case-sensitive, so an unlisted domain or an uppercase one falls
        // through to this URL.
        String loginUrl = "http://smart.mail.126.com/?dv=smart";

        // A null email fails here with NullPointerException before any URL is chosen.
        email.endsWith("@126.com");
        // 通用 (163.com)
        loginUrl = email.endsWith("@163.com") ?
                "http://smart.mail.163.com/?dv=smart" : loginUrl;
        // 通用 (yeah.net)
        loginUrl = email.endsWith("@yeah.net") ?
                "http://smart.mail.yeah.net/?dv=smart" : loginUrl;
        // 通用 (vip.163.com)
        loginUrl = email.endsWith("@vip.163.com") ?
                "http://vip.163.com/webapp/login.html" : loginUrl;
        // 通用 (vip.126.com)
        loginUrl = email.endsWith("@vip.126.com") ?
                "http://vip.163.com/webapp/login.html" : loginUrl;
        // 通用 (188.com)
        loginUrl = email.endsWith("@188.com") ?
                "http://vip.163.com/webapp/login.html" : loginUrl;
        // 通用 (qq.com)
        loginUrl = email.endsWith("@qq.com") ?
                "https://w.mail.qq.com" : loginUrl;
        // 通用 (foxmail.com)
        loginUrl = email.endsWith("@foxmail.com") ?
                "https://w.mail.qq.com" : loginUrl;
        // 通用 (vip.qq.com)
        loginUrl = email.endsWith("@vip.qq.com") ?
                "https://w.mail.qq.com" : loginUrl;
        // 通用 (sina.com)
        loginUrl = email.endsWith("@sina.com") ?
                "http://mail.sina.cn/?vt=4" : loginUrl;
        // 通用 (sina.cn)
        loginUrl = email.endsWith("@sina.cn") ?
                "http://mail.sina.cn/?vt=4" : loginUrl;
        // 通用 (vip.sina.com)
        loginUrl = email.endsWith("@vip.sina.com") ?
                "http://mail.sina.cn/?page=vipmail&vt=4" : loginUrl;
        // 通用 (aliyun.com)
        loginUrl = email.endsWith("@aliyun.com") ?
                "https://mail.aliyun.com/" : loginUrl;
        // 通用 (sohu.com)
        loginUrl = email.endsWith("@sohu.com") ?
                "http://m.mail.sohu.com/" : loginUrl;
        // 通用 (vip.sohu.com)
        loginUrl = email.endsWith("@vip.sohu.com") ?
                "http://m.vip.sohu.com/entry" : loginUrl;
        // 通用 (hotmail.com)
        loginUrl = email.endsWith("@hotmail.com") ?
                "https://login.live.com/" : loginUrl;
        // 通用 (hotmail.cn)
        loginUrl = email.endsWith("@hotmail.cn") ?
                "https://login.live.com/" : loginUrl;
        // 通用 (hotmail.org)
        loginUrl = email.endsWith("@hotmail.org") ?
                "https://login.live.com/" : loginUrl;
        // 通用 (hotmail.com.cn)
        loginUrl = email.endsWith("@hotmail.com.cn") ?
                "https://login.live.com/" : loginUrl;
        // 通用 (hotmail.net.cn)
        loginUrl = email.endsWith("@hotmail.net.cn") ?
                "https://login.live.com/" : loginUrl;
        // 通用 (hotmail.org.cn)
        loginUrl = email.endsWith("@hotmail.org.cn") ?
                "https://login.live.com/" : loginUrl;
        // 通用 (hotmail.gov)
        loginUrl = email.endsWith("@hotmail.gov") ?
                "https://login.live.com/" : loginUrl;
        // 通用 (outlook.com)
        loginUrl = email.endsWith("@outlook.com") ?
                "https://login.live.com/" : loginUrl;
        // The result is one of the listed URLs or the initial one, never null.
        return loginUrl;
    }
}

/*
 * Maps a web URL to a ContentBean holding a model id and a numeric id. It tries a fixed list of
 * path patterns in order and returns the first hit. The patterns cover two URL styles:
 * "/name/<digits>.html" and "/.../show/<digits>". Several model ids can be reached from both
 * styles. An empty input or a URL that matches nothing gives null.
 */
package app.router;

import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentUrlParser {

    public static ContentBean fromUrl(String url) {
        if (CommonUtils.isNotEmpty(url)) {
            ContentBean contentBean;

            contentBean= matchContent(url, "/music/([\\d]+).html", "21");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean= matchContent(url, "/qudan/([\\d]+).html", "24");
            if (contentBean != null) {
                return contentBean;
            }

            contentBean= matchContent(url, "/diantai/([\\d]+).html", "20");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean= matchContent(url, "/qupu/([\\d]+).html", "29");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean= matchContent(url, "/pudan/([\\d]+).html", "27");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean= matchContent(url, "/zhuanlan/([\\d]+).html", "28");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean= matchContent(url, "/jiemu/([\\d]+).html", "30");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean= matchContent(url, "/tv/([\\d]+).html", "31");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean= matchContent(url, "/live/([\\d]+).html", "43");
            if (contentBean != null) {
                return contentBean;
            }


            // These patterns have nothing after the digits, and the greedy digit run takes every
            // consecutive digit. So "/song/show/12abc" gives id "12" under model "21".
            contentBean = matchContent(url, "/song/show/([\\d]+)", "21");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean = matchContent(url, "/song/album_show/([\\d]+)", "24");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean = matchContent(url, "/song/fm_show/([\\d]+)", "20");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean = matchContent(url, "/pu/show/([\\d]+)", "29");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean = matchContent(url, "/pu/zhuanlan_show/([\\d]+)", "28");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean = matchContent(url, "/pu/album_show/([\\d]+)", "27");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean = matchContent(url, "/video/show/([\\d]+)", "30");
            if (contentBean != null) {
                return contentBean;
            }
            contentBean = matchContent(url, "/video/album_show/([\\d]+)", "31");
            if (contentBean != null) {
                return contentBean;
            }
        }
        return null;
    }



    /**
     * @param withinText 在该文本内
     * @param pattern    匹配模式
     * @param modelid 模型id
     * @return 匹配到的内容，没有匹配到返回null
     */
    public static ContentBean matchContent(String withinText, String pattern, String modelid) {
        // The pattern is compiled anew on every call, so one fromUrl call may compile up to
        // seventeen of them.
        Pattern p = Pattern.compile(pattern);

        Matcher m = p.matcher(withinText);
        ContentBean contentBean = null;
        // The first find only tests whether there is a match. The reset makes the second find
        // return that same first match; without it, the second find would look for a later
        // occurrence.
        if (m.find()) {
            m.reset();
            if (m.find()) { //满足正则条件时为true
                // Group 1 is the digit run, which the + makes at least one digit long.
                String id = m.group(1);
                Logger.logMessage( "withinText:" + withinText);
                Logger.logMessage("id:" + id);
                contentBean = new ContentBean(modelid, id);
            }
        }

        return contentBean;
    }
}

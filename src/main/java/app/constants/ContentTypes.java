/*
 * String tags that name kinds of content. Each value is the lowercase form of its constant's name.
 * The constants fall into groups: share_ tags, base tags, favorite_ tags and comment_ tags, plus a
 * few standalone tags such as buy_live, diary and share_url. Nothing here checks or enforces how
 * the groups relate, so a new kind needs its tags added by hand to each group that should cover
 * it.
 */
package app.constants;

public class ContentTypes {
    /**
     * Most share_ tags are "share_" plus a base tag defined below. For example, SHARE_VIDEO is
     * "share_" + VIDEO. SHARE_URL has no matching base tag.
     */
    public static final String SHARE_QUDAN = "share_qudan";
    public static final String SHARE_PUDAN = "share_pudan";
    public static final String SHARE_DIANTAI = "share_diantai";
    public static final String SHARE_ZHUANLAN = "share_zhuanlan";
    public static final String SHARE_VIDEO = "share_video";
    public static final String SHARE_ZHENGQU = "share_zhengqu";
    public static final String SHARE_QUPU = "share_qupu";
    public static final String SHARE_JIEMU = "share_jiemu";
    public static final String SHARE_LIVE = "share_live";
    public static final String COMMENT_NEWS = "comment_news";
    public final static String NEWS = "news";
    public static final String WENDA = "wenda";
    public static final String ALBUM = "album";
    public static final String ALBUM_PHOTO = "album_photo";
    public final static String FEED = "feed";
    public static final String QUDAN = "qudan";
    public static final String PUDAN = "pudan";
    public static final String DIANTAI = "diantai";
    public static final String ZHUANLAN = "zhuanlan";
    public static final String VIDEO = "video";
    public final static String ZHENGQU = "zhengqu";
    public final static String QUPU = "qupu";
    public final static String JIEMU = "jiemu";
    /**
     * Only six base kinds have a favorite_ tag; news is included, and zhengqu, qupu and jiemu are
     * not.
     */
    public static final String FAVORITE_NEWS="favorite_news";
    public static final String FAVORITE_QUDAN="favorite_qudan";
    public static final String FAVORITE_PUDAN="favorite_pudan";
    public static final String FAVORITE_DIANTAI="favorite_diantai";
    public static final String FAVORITE_ZHUANLAN="favorite_zhuanlan";
    public static final String FAVORITE_VIDEO="favorite_video";
    /**
     * Comment tags exist only for news, zhengqu, qupu and jiemu.
     */
    public final static String COMMENT_ZHENGQU = "comment_zhengqu";
    public final static String COMMENT_QUPU = "comment_qupu";
    public final static String COMMENT_JIEMU = "comment_jiemu";
    public final static String LIVE = "live";
    public final static String BUY_LIVE = "buy_live";
    public static final String DIARY = "diary";
    public static final String SHARE_URL="share_url";
}

/*
 * Builds each server URL as a string on demand. setBaseUrl normalises one base and writes it into
 * every public base field. Each endpoint method goes through api(), which reads apiHost at call
 * time, so a later setBaseUrl or direct reassignment of apiHost changes every URL built afterwards
 * but not strings already handed out. The static initializer runs setBaseUrl at class load, so no
 * base field is null before the first call. Extra query fragments go through join, which turns the
 * leading '&' into '?' when the URL has none yet.
 */
package com.zenbevia.android.app;

import android.content.Context;

import app.db.UserSession;
import com.zenbevia.android.util.common.CommonUtils;

/**
 * Every server URL the app calls. All of them are built on one base URL: the system property
 * "api.base.url" when set, else the example host, and setBaseUrl changes it at run time.
 * API calls read as base + "index.php?m=MODULE&c=api&a=ACTION"; callers append their own query
 * parameters, and appendUserParams adds the logged-in user's uid and auth token.
 */
public class ApiEndpoints {

    /**
     * Fallback base, used when the system property is absent and also whenever setBaseUrl receives
     * null or an empty string.
     */
    public static final String DEFAULT_BASE_URL = "https://wap.app.example/";

    /** The primary base URL. */
    public static String apiBaseUrl;
    /** The backup base URL that NetworkHelper switches to after a failure; the primary unless set. */
    public static String gangqinApiUrl;
    /** The base URL in use now. */
    public static String apiHost;
    /** Prefix of the user level icons: prefix + level + ".png". */
    public static String levelBaseUrl;
    /** Prefix of the grey user level icons: prefix + level + ".png". */
    public static String levelGUrl;
    /** The web page that closes the account. */
    public static String userLogoffUrl;

    static {
        // System.getProperty returns the default only when the property is absent; a property set
        // to an empty string still reaches setBaseUrl, which then falls back to the default
        // itself.
        setBaseUrl(System.getProperty("api.base.url", DEFAULT_BASE_URL));
    }

    /**
     * Overwrites all six derived fields together, so right after this call primary, backup and
     * current host are identical and any earlier reassignment of them is lost.
     */
    public static void setBaseUrl(String baseUrl) {
        String base = baseUrl == null || baseUrl.isEmpty() ? DEFAULT_BASE_URL : baseUrl;
        // The slash matters because api() and buildUrl concatenate paths directly onto the base; a
        // base of "b" becomes "b/", so "index.php..." does not run into the host text.
        if (!base.endsWith("/")) base = base + "/";
        apiBaseUrl = base;
        // The backup starts equal to the primary, so switching to it changes nothing until
        // gangqinApiUrl is given another value.
        gangqinApiUrl = base;
        apiHost = base;
        levelBaseUrl = base + "statics/images/level/";
        // No slash after "g", so the level number follows it directly: level 3 gives
        // "b/statics/images/level/g3.png" for a base of "b/".
        levelGUrl = base + "statics/images/level/g";
        // The only URL here that uses c=index instead of c=api, which is why it is built by hand
        // rather than through path().
        userLogoffUrl = base + "index.php?m=member&c=index&a=logoff";
    }

    /**
     * Returns apiHost rather than apiBaseUrl, so it reports the host the endpoint methods
     * currently build on; the two differ once apiHost is reassigned directly.
     */
    public static String getBaseUrl() {
        return apiHost;
    }

    /**
     * Gives the relative part only, with no host and no leading slash; module and action are
     * inserted unescaped. Example: path("live", "user_sig") gives
     * "index.php?m=live&c=api&a=user_sig".
     */
    private static String path(String module, String action) {
        return "index.php?m=" + module + "&c=api&a=" + action;
    }

    /**
     * Reads apiHost on every call instead of caching it, which is what lets a base switch take
     * effect on the next URL built.
     */
    private static String api(String module, String action) {
        return apiHost + path(module, action);
    }

    /**
     * Precondition: query is empty or begins with one separator character. That character is
     * dropped and replaced by '?' when url has no query yet, and a null query throws
     * NullPointerException. Examples: join("b/x", "&uid=5") gives "b/x?uid=5"; join("b/x?a=1",
     * "&uid=5") gives "b/x?a=1&uid=5"; a null url is treated as "", giving "?uid=5".
     */
    private static String join(String url, String query) {
        if (url == null) url = "";
        // With nothing to add, the url comes back unchanged, or as "" when it was null, not as
        // null.
        if (query.isEmpty()) return url;
        if (url.indexOf('?') < 0) return url + "?" + query.substring(1);
        return url + query;
    }

    /** Adds "&uid=...&auth=..." of the logged-in user; a URL without a user is returned as is. */
    public static String appendUserParams(Context context, String url) {
        StringBuilder q = new StringBuilder();
        // A null context skips the session lookup and adds nothing. uid and auth are each added
        // only when non-null, so either can appear alone, and an empty string still yields "&uid="
        // or "&auth=". uid always comes before auth.
        if (context != null) {
            String uid = UserSession.getUserId(context);
            String auth = UserSession.getAuthToken(context);
            if (uid != null) q.append("&uid=").append(uid);
            if (auth != null) q.append("&auth=").append(auth);
        }
        return join(url, q.toString());
    }

    /** Adds the device type and the app's version name. */
    public static String appendCommonParams(Context context, String url) {
        // The version parameter is always added; a null version name appears as the text "null"
        // through string concatenation.
        return join(url, "&device=android&version=" + CommonUtils.getVersionName(context));
    }

    /** A path or full URL made absolute on the current base and given the user parameters. */
    public static String buildUrl(Context context, String pathOrUrl) {
        String url = pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")
                ? pathOrUrl : apiHost + pathOrUrl;
        return appendUserParams(context, url);
    }

    /** Takes the POST fields "username" or "intro" of the logged-in user. */
    public static String profileSettingUrl() {
        return api("member", "profile_setting");
    }

    /** Play info of a cloud video file: answers {"url": ..., "appid": ...}. */
    public static String playInfoUrl(int appId, String fileId) {
        // appId and fileId are concatenated without URL encoding, so fileId must already be
        // query-safe; a null fileId becomes the text "null".
        return api("video", "play_info") + "&appid=" + appId + "&fileid=" + fileId;
    }

    public static String posterClickUrl(String id) {
        // The id is appended raw, with no encoding; a null id becomes "null".
        return api("poster", "click") + "&id=" + id;
    }

    public static String postBulletUrl(String tcid, String vfid) {
        // Both ids are appended raw, tcid first and then vfid.
        return api("bullet", "post") + "&tcid=" + tcid + "&vfid=" + vfid;
    }

    public static String bulletListUrl(String fileId) {
        // fileId is appended without encoding, so it must not contain '&', '#' or spaces.
        return api("bullet", "lists") + "&fileid=" + fileId;
    }

    public static String accountUrl() {
        return api("member", "account_info");
    }

    public static String addFavoriteUrl() {
        return api("favorite", "add");
    }

    public static String addFollowUrl() {
        return api("follow", "add");
    }

    public static String addPudanContentUrl() {
        // Ends with an empty "&qupuid=", so the caller must append the id directly next. Running
        // it through appendUserParams first would give "...&qupuid=&uid=5..." and leave qupuid
        // empty.
        return api("pudan", "add_content") + "&qupuid=";
    }

    public static String addQudanContentUrl() {
        // Open-ended like addPudanContentUrl: the zhengquid value has to be the very next text
        // appended.
        return api("qudan", "add_content") + "&zhengquid=";
    }

    public static String afsUrl() {
        return api("member", "slide_check");
    }

    public static String allowMessageUrl() {
        return api("live", "allow_message");
    }

    public static String amountUrl() {
        return api("pay", "amount");
    }

    public static String appAjaxUrl() {
        return api("live", "index");
    }

    public static String appCheckCodeUrl() {
        return api("member", "app_checkcode");
    }

    public static String appUrl() {
        return api("app", "version");
    }

    /** The province, city and district of the area given by "&code=". */
    public static String areaInfoUrl() {
        return api("location", "area_info");
    }

    /** The areas under the one given by "&code=", or the provinces without it. */
    public static String areaListUrl() {
        return api("location", "area_list");
    }

    public static String availableCouponUrl() {
        return api("coupon", "available");
    }

    public static String buyCheckUrl() {
        return api("pay", "buy_check");
    }

    public static String buyGoodsUrl() {
        return api("pay", "bought_lives");
    }

    public static String buyUrl() {
        return api("pay", "bought");
    }

    public static String checkAccountUrl() {
        return api("member", "check_account");
    }

    public static String checkCodeUrl() {
        return api("member", "checkcode");
    }

    public static String checkCouponUrl() {
        return api("coupon", "check");
    }

    public static String checkCoursewareUrl() {
        return api("live", "check_courseware");
    }

    public static String checkEmailUrl() {
        return api("member", "check_email");
    }

    public static String checkFavoriteUrl() {
        return api("favorite", "check");
    }

    public static String checkFindPasswordCodeUrl() {
        return api("member", "check_find_password_code");
    }

    public static String checkFindPasswordUrl() {
        return api("member", "check_find_password");
    }

    public static String checkFollowUrl() {
        return api("follow", "check");
    }

    public static String checkLoginUrl() {
        return api("member", "check_login");
    }

    public static String checkMobileUrl() {
        return api("member", "check_mobile");
    }

    public static String checkPasswordUrl() {
        return api("member", "check_password");
    }

    public static String checkRegisterUrl() {
        return api("member", "register");
    }

    public static String checkUsernameUrl() {
        return api("member", "check_username");
    }

    public static String cityMapUrl() {
        return api("location", "city");
    }

    public static String columnUrl() {
        return api("content", "qupu_columns");
    }

    public static String commentListUrl() {
        return api("comment", "lists");
    }

    public static String countUrl() {
        return api("content", "count");
    }

    public static String couponCodeUrl() {
        return api("coupon", "exchange_code");
    }

    public static String couponInitUrl() {
        return api("coupon", "lists");
    }

    public static String couponShowUrl() {
        return api("coupon", "goods");
    }

    public static String courseCouponUrl() {
        return api("coupon", "course");
    }

    public static String dataUrl() {
        return api("content", "data");
    }

    public static String deleteAllMessagesUrl() {
        return api("message", "delete_all");
    }

    public static String deleteCollectUrl() {
        return api("favorite", "delete");
    }

    public static String deleteCommentUrl() {
        // Open-ended "&id=": the comment id must be appended immediately, before any user or
        // common parameters.
        return api("comment", "delete") + "&id=";
    }

    public static String deleteFeedUrl() {
        return api("feed", "delete");
    }

    public static String deleteFollowUrl() {
        return api("follow", "delete");
    }

    public static String deleteMessageUrl() {
        return api("message", "delete");
    }

    public static String deletePudanContentUrl() {
        return api("pudan", "delete_content");
    }

    public static String deleteQudanContentUrl() {
        return api("qudan", "delete_content");
    }

    public static String deleteQupuUrl() {
        return api("qupu", "delete_column_content");
    }

    public static String diantaiUrl() {
        return api("content", "diantai_columns");
    }

    public static String favoriteListUrl() {
        return api("favorite", "lists");
    }

    public static String feedInitUrl() {
        return api("feed", "show");
    }

    public static String feedRecommendUrl() {
        return api("feed", "recommend");
    }

    public static String feedUrl() {
        return api("feed", "lists");
    }

    public static String followUrl() {
        return api("follow", "lists");
    }

    public static String formShowUrl() {
        return api("feedback", "submit");
    }

    public static String gangqinjiaUrl() {
        return api("content", "pianists");
    }

    public static String getAddContentUrl() {
        return api("content", "add");
    }

    public static String getCategoryListUrl() {
        return api("content", "category_lists");
    }

    public static String getContentDetailUrl() {
        return api("content", "detail");
    }

    public static String getContentInfoUrl() {
        return api("content", "info");
    }

    public static String getContentListUrl() {
        return api("content", "lists");
    }

    public static String getCouponListUrl() {
        return api("coupon", "my_coupons");
    }

    public static String getCouponUrl() {
        return api("coupon", "receive");
    }

    public static String getEditContentUrl() {
        // Open-ended "&id=": the id of the content being edited must follow directly.
        return api("content", "edit") + "&id=";
    }

    public static String getExchangeGoodsListUrl() {
        return api("coupon", "my_goods");
    }

    public static String getLiveColumnUrl() {
        return api("live", "columns");
    }

    public static String getMessageListUrl() {
        return api("message", "lists");
    }

    public static String getMobileUrl() {
        return api("member", "get_mobile");
    }

    public static String getModelContentUrl() {
        return api("content", "model_content");
    }

    public static String getModelInfoUrl() {
        return api("content", "model_info");
    }

    public static String getModelListByFlagUrl() {
        return api("content", "model_lists_by_flag");
    }

    public static String getModelListUrl() {
        return api("content", "model_lists");
    }

    public static String getQupuStatusUrl() {
        return api("qupu", "status");
    }

    public static String getQupuUrl() {
        return api("qupu", "show");
    }

    public static String getSpaceDetailUrl() {
        return api("space", "detail");
    }

    public static String getSpaceModelListUrl() {
        return api("space", "model_lists");
    }

    public static String getSyncUrl() {
        return api("content", "sync");
    }

    public static String getType21Url() {
        return api("content", "type21");
    }

    public static String getType29Url() {
        return api("content", "type29");
    }

    public static String getUserInfoUrl() {
        return api("member", "user_info");
    }

    public static String goodsListUrl() {
        return api("pay", "recharge_goods");
    }

    public static String goodsUrl() {
        return api("goods", "show");
    }

    public static String gqListUrl() {
        return api("content", "pianist_contents");
    }

    public static String groupListUrl() {
        return api("live", "members");
    }

    public static String indexUrl() {
        return api("index", "index");
    }

    public static String killListsUrl() {
        return api("live", "kick_lists");
    }

    public static String likeFeedUrl() {
        return api("feed", "like");
    }

    public static String listsUrl() {
        return api("content", "casual_lists");
    }

    public static String liveCheckVersionUrl() {
        return api("live", "type");
    }

    public static String liveCoursewareUrl() {
        return api("live", "courseware");
    }

    public static String liveDataAjaxUrl() {
        return api("live", "room");
    }

    public static String liveDataUrl() {
        return api("live", "data");
    }

    public static String liveEndUrl() {
        return api("live", "end");
    }

    public static String liveGoodsUrl() {
        return api("live", "goods");
    }

    public static String liveKickUrl() {
        return api("live", "kick");
    }

    public static String liveMessageListUrl() {
        return api("live", "messages");
    }

    public static String liveRemarkUrl() {
        return api("live", "remark");
    }

    public static String liveShutUpOnUrl() {
        return api("live", "shut_up_many");
    }

    public static String liveShutUpUrl() {
        return api("live", "shut_up");
    }

    public static String liveStartUrl() {
        return api("live", "start");
    }

    public static String liveStateUrl() {
        return api("live", "states");
    }

    public static String liveUserInfoUrl() {
        return api("live", "user_info");
    }

    public static String liveWatchAuthUrl() {
        return api("live", "watch_auth");
    }

    public static String loginCheckUrl() {
        return api("member", "login");
    }

    public static String logoutUrl() {
        return api("member", "logout");
    }

    public static String mobileSettingUrl() {
        return api("member", "mobile_setting");
    }

    public static String musicBoxAdUrl() {
        return api("poster", "music_box");
    }

    public static String musicianUrl() {
        return api("member", "recommend_musicians");
    }

    public static String myUrl() {
        return api("space", "my");
    }

    public static String ossUrl() {
        return api("upload", "oss_sign");
    }

    public static String passwordSettingUrl() {
        return api("member", "password_setting");
    }

    public static String payUrl() {
        return api("pay", "order");
    }

    public static String posterUrl() {
        return api("poster", "show");
    }

    public static String privacyUrl() {
        return api("app", "privacy");
    }

    public static String puUrl() {
        return api("index", "qupu");
    }

    public static String qqCallbackUrl() {
        return api("member", "qq_login");
    }

    public static String qqConnectUrl() {
        return api("member", "qq_register");
    }

    public static String qrCodeUrl() {
        return api("share", "qrcode");
    }

    public static String quUrl() {
        return api("index", "zhengqu");
    }

    public static String qupuColumnUrl() {
        // Open-ended "&qupudanid=": the id must be appended before any other parameter.
        return api("qupu", "column_order") + "&qupudanid=";
    }

    public static String recommendListUrl() {
        return api("index", "recommend");
    }

    public static String registerAgreementPageUrl() {
        return api("app", "register_agreement");
    }

    public static String resendEmailUrl() {
        return api("member", "resend_email");
    }

    public static String resendSmsCodeUrl() {
        return api("member", "send_sms");
    }

    public static String resetPasswordUrl() {
        return api("member", "reset_password");
    }

    public static String searchIndexUrl() {
        return api("search", "index");
    }

    public static String searchNewsUrl() {
        return api("search", "news");
    }

    public static String searchUrl() {
        return api("search", "lists");
    }

    public static String searchWordUrl() {
        return api("search", "words");
    }

    public static String sendFindPasswordCodeUrl() {
        return api("member", "send_find_password_code");
    }

    public static String setAllReadUrl() {
        return api("message", "set_all_read");
    }

    public static String setReadUrl() {
        return api("message", "set_read");
    }

    public static String shareUrl() {
        return api("feed", "share");
    }

    public static String smsInitUrl() {
        return api("member", "sms_login");
    }

    public static String sourceUrl() {
        // Open-ended "&id=": append the content id right away, or the server receives an empty id.
        return api("content", "source") + "&id=";
    }

    public static String spaceUrl() {
        return api("space", "show");
    }

    public static String speechStateUrl() {
        return api("live", "speech_state");
    }

    public static String splashUrl() {
        return api("poster", "splash");
    }

    public static String supportUrl() {
        return api("comment", "support");
    }

    public static String tapUrl() {
        return api("index", "taps");
    }

    public static String theirUrl() {
        return api("space", "contents");
    }

    public static String tradeQueryUrl() {
        return api("pay", "trade_query");
    }

    public static String unbindUrl() {
        return api("member", "unbind");
    }

    public static String uploadAvatarUrl() {
        return api("member", "upload_avatar");
    }

    public static String usernameLoginUrl() {
        return api("member", "username_login");
    }

    public static String userCountUrl() {
        return api("member", "counts");
    }

    public static String verifyMobileUrl() {
        return api("member", "verify_mobile");
    }

    public static String videoPlayUrl() {
        return api("live", "record_videos");
    }

    public static String videoTypeListUrl() {
        return api("video", "type_lists");
    }

    public static String videoTypeUrl() {
        return api("video", "types");
    }

    public static String videoUrl() {
        return api("index", "video");
    }

    public static String vipUrl() {
        return api("video", "vip_lists");
    }

    public static String weiboCallbackUrl() {
        return api("member", "weibo_login");
    }

    public static String weiboConnectUrl() {
        return api("member", "weibo_register");
    }

    public static String weixinCallbackUrl() {
        return api("member", "weixin_login");
    }

    public static String weixinConnectUrl() {
        return api("member", "weixin_register");
    }

    public static String addressUrl() {
        return api("member", "address_setting");
    }

    public static String emailSettingUrl() {
        return api("member", "email_setting");
    }

    public static String publishDynamic() {
        return api("feed", "publish");
    }

    public static String userSigPath() {
        // Returns a relative path, not a full URL, unlike the api() builders. It needs a host
        // added, for example by buildUrl, which prefixes apiHost and adds the user parameters.
        return path("live", "user_sig");
    }

    public static String liveClassPath() {
        // Relative like userSigPath: it carries no host until a caller adds one, so a base switch
        // affects it only at that point.
        return path("live", "push_class");
    }

    public static String postCommentUrl() {
        // Open-ended "&contentid=": the content id must be appended right after, before any other
        // parameter.
        return api("comment", "post") + "&contentid=";
    }

}

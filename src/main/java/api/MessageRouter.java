/*
 * Routes a tapped message to the screen for its action, using fields of the message content to
 * pick the target. One switch covers every action constant, and several actions share a branch.
 * Content items choose between a shared web view for model id "1" and UriRouter for other models.
 * Actions not listed open nothing, and most branches skip navigation when content or the field
 * they need is null.
 */
package api;

import android.content.Context;

import com.zenbevia.android.activity.MyBuyedActivity;
import com.zenbevia.android.activity.MyCardsActivity;
import com.zenbevia.android.activity.MyDynamicActivity;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.activity.RechargeActivity;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.message.MessageContentBean;
import com.zenbevia.android.module.live.LiveEnterHelper;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.util.common.CommonUtils;

import app.router.UriRouter;

public class MessageRouter {

    public static final String FEED_COMMENT_REPLY = "feed_comment_reply";
    public static final String COMMENT_FEED = "comment_feed";
    public static final String FEED_SUPPORT = "feed_support";
    public static final String VIDEO_EXPIRE = "video_expire";
    public static final String COUPON_EXPIRE = "coupon_expire";
    public static final String CONTENT_UPDATE = "content_update";
    public static final String COMMENT_REPLY = "comment_reply";
    public static final String FOLLOW = "follow";
    public static final String LIVE = "live";
    public static final String FAVORITE = "favorite";
    public static final String BUY = "buy";
    public static final String SUPPORT = "support";
    public static final String COMMENT = "comment";
    public static final String COUPON = "coupon";
    public static final String WENDA_ANSWER = "wenda_answer";

    /**
     * 打开消息对应内容
     */
    public static void openMessage(Context context, String action, MessageContentBean content) {
        // action must not be null, because the String switch would throw NullPointerException.
        switch (action) {
            case FEED_COMMENT_REPLY:
            case COMMENT_FEED:
                // These branches and FEED_SUPPORT read content directly, so content must be
                // non-null for them; they open the dynamic detail for content's id.
                MyDynamicActivity.launch(context, content.getId());
                break;
            case FEED_SUPPORT:
                MyDynamicActivity.launch(context, content.getId());
                break;
            case VIDEO_EXPIRE:
                // 打开到购买记录
                MyBuyedActivity.start(context, 1);
                break;
            case COUPON_EXPIRE:
            case COUPON:
                // 打开卡券界面
                if (content != null) {
                    // Type "2" passes 1 and any other type, null included, passes 0, so a card of
                    // type "3" is launched with 0.
                    MyCardsActivity.launch(context, "2".equals(content.getType()) ? 1 : 0);
                }
                break;
            case CONTENT_UPDATE:
                // 打开内容
                if (content != null) {
                    UriRouter.launchModel(context, content.getModelid(), content.getTitle(), content.getId());
                }
                break;
            case COMMENT_REPLY:
            case COMMENT:
                if (content != null) {
                    // Model id "1" opens the content URL in a web view with share data built from
                    // url, thumb, title and description. Any other model id, null included, goes
                    // to UriRouter with model, title and id.
                    if ("1".equals(content.getModelid()))
                        WebViewActivity.startWithShare(context, content.getUrl(), content.getTitle(), new ShareHelper.ShareContent(content.getUrl(), content.getThumb(), content.getTitle(), content.getDescription()));
                    else
                        UriRouter.launchModel(context, content.getModelid(), content.getTitle(), content.getId());
                }
                break;
            case WENDA_ANSWER:
                // Needs a non-empty URL. The page title is fixed, the content title becomes the
                // share description, and no thumbnail is passed.
                if (content != null && CommonUtils.isNotEmpty(content.getUrl())) {
                    WebViewActivity.startWithShare(context, content.getUrl(), "求谱信息", new ShareHelper.ShareContent(content.getUrl(), null, "求谱信息", content.getTitle()));
                }
                break;
            case FOLLOW:
                // 打开个人主页
                if (content.getLogin_user() != null) {
                    PersonActivity.start(context, content.getLogin_user().getUid());
                }
                break;
            case LIVE:
                // The live class is entered with the same four fields the BUY branch uses for
                // typeid "161".
                if (content != null && content.getLive() != null) {
                    LiveClassDataBean live = content.getLive();
                    if (live != null)
                        LiveEnterHelper.enterLiveClass(context, live.getId(), live.getTeacher_uid(), live.getState(), live.getMode());
                }
                break;
            case FAVORITE:
                // 打开内容详情
                if (content != null) {
                    if ("1".equals(content.getModelid()))
                        WebViewActivity.startWithShare(context, content.getUrl(), content.getTitle(), new ShareHelper.ShareContent(content.getUrl(), content.getThumb(), content.getTitle(), content.getDescription()));
                    else
                        UriRouter.launchModel(context, content.getModelid(), content.getTitle(), content.getId());
                }
                break;
            case SUPPORT:
                // 有模型时打开内容详情，否则打开动态详情
                if (content != null) {
                    // With a model id, this makes the same web-view-or-UriRouter choice as
                    // FAVORITE; otherwise content's id opens MyDynamicActivity.
                    if (CommonUtils.isNotEmpty(content.getModelid())) {
                        if ("1".equals(content.getModelid()))
                            WebViewActivity.startWithShare(context, content.getUrl(), content.getTitle(), new ShareHelper.ShareContent(content.getUrl(), content.getThumb(), content.getTitle(), content.getDescription()));
                        else
                            UriRouter.launchModel(context, content.getModelid(), content.getTitle(), content.getId());
                    } else {
                        MyDynamicActivity.launch(context, content.getId());
                    }
                }
                break;
            case BUY:
                // 按 typeid 打开对应界面
                if (content == null) break;
                // typeid picks the target. "161" enters the live class when live data exists,
                // "154" and "167" open MyBuyedActivity with 1, and "155" opens RechargeActivity.
                // Any other value, null included, does nothing.
                String typeid = content.getTypeid();
                if ("161".equals(typeid)) {
                    LiveClassDataBean live = content.getLive();
                    if (live != null)
                        LiveEnterHelper.enterLiveClass(context, live.getId(), live.getTeacher_uid(), live.getState(), live.getMode());
                } else if ("154".equals(typeid) || "167".equals(typeid)) {
                    MyBuyedActivity.start(context, 1);
                } else if ("155".equals(typeid)) {
                    RechargeActivity.start(context);
                }
                break;
        }
    }
}

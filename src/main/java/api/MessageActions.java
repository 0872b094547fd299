/*
 * Maps a message's action string to its click behaviour, list icon, display label and whether it
 * is known. The four static methods switch on the same action constants but cover different sets.
 * Clicks handle FOLLOW plus the seven list actions. The icon, label and known checks handle only
 * those seven and fall back to defaults for anything else, FOLLOW included.
 */
package api;

import android.content.Context;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.MessageExpandlistActivity;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.bean.gson.message.MessageBean;
import com.zenbevia.android.bean.gson.message.MessageContentBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.util.common.CommonUtils;

/**
 * 消息action定义
 */
public class MessageActions {

    //notice/message类型
    public static final String SUPPORT = "support";
    public static final String FAVORITE_2 = "favorite-2";
    public static final String COMMENT = "comment";
    public static final String FAVORITE_1 = "favorite-1";
    public static final String BUY = "buy";
    public static final String COUPON = "coupon";
    public static final String FOLLOW = "follow";
    public static final String WENDA_ANSWER = "wenda_answer";

    /**
     * Opens the screen for a clicked message. FOLLOW goes to the sender's profile, the other known
     * actions open MessageExpandlistActivity for that action with a matching title, and unknown
     * actions do nothing.
     */
    public static void handleMessageClick(Context context, MessageBean data) {
        String action2 = data.getAction2();
        // Returning here also keeps a null action2 away from the switch, which would throw
        // NullPointerException on a null String.
        if (!CommonUtils.isNotEmpty(action2)) {
            // nothing to open without an action
            return;
        }
        // switch action to handle click event
        switch (action2) {
            case FOLLOW:
                // Content and its login user may both be absent, and either being null skips
                // navigation without any message.
                MessageContentBean content = data.getContent();
                if (content != null) {
                    PersonBean target = content.getLogin_user();
                    if (target != null) {
                        PersonActivity.start(context, target.getUid());
                    }
                }
                break;
            case SUPPORT:
                MessageExpandlistActivity.start(context, action2, "点赞");
                break;
            case FAVORITE_1:
                MessageExpandlistActivity.start(context, action2, "收藏");
                break;
            case FAVORITE_2:
                MessageExpandlistActivity.start(context, action2, "订阅");
                break;
            case COMMENT:
                MessageExpandlistActivity.start(context, action2, "评论");
                break;
            case BUY:
                MessageExpandlistActivity.start(context, action2, "消费记录");
                break;
            case COUPON:
                MessageExpandlistActivity.start(context, action2, "券");
                break;
            case WENDA_ANSWER:
                // This title is shorter than the label getLabel returns for the same action.
                MessageExpandlistActivity.start(context, action2, "求谱信息");
                break;


        }
    }

    /**
     * Returns the drawable for an action, or R.drawable.default_squre when the action is not one
     * of the seven list actions (FOLLOW, for example). The argument must not be null, because
     * switching on a null String throws NullPointerException.
     */
    public static int getIconRes(String action2) {
        int emptyRes = R.drawable.default_squre;
        switch (action2) {
            case FAVORITE_1:
                emptyRes = R.drawable.icon_m_collect;
                break;
            case FAVORITE_2:
                emptyRes = R.drawable.icon_m_sub;
                break;
            case SUPPORT:
                emptyRes = R.drawable.icon_m_zan;
                break;
            case COMMENT:
                emptyRes = R.drawable.icon_m_comment;
                break;
            case BUY:
                emptyRes = R.drawable.icon_m_buy;
                break;
            case COUPON:
                emptyRes = R.drawable.icon_m_coupon;
                break;
            case WENDA_ANSWER:
                emptyRes = R.drawable.icon_m_answer;
                break;
        }

        return emptyRes;
    }

    /**
     * Returns the display text for an action and falls back to the fixed catch-all label for
     * unrecognised actions. As with getIconRes, a null action throws NullPointerException.
     */
    public static String getLabel(String action) {
        String emptyRes = "其他";
        switch (action) {
            case FAVORITE_1:
                emptyRes = "收藏";
                break;
            case FAVORITE_2:
                emptyRes = "订阅";
                break;
            case SUPPORT:
                emptyRes = "点赞";
                break;
            case COMMENT:
                emptyRes = "评论";
                break;
            case BUY:
                emptyRes = "消费记录";
                break;
            case COUPON:
                emptyRes = "券";
                break;
            case WENDA_ANSWER:
                emptyRes = "你发布的求谱信息";
                break;
        }

        return emptyRes;
    }

    /**
     * True only for the seven actions that have their own icon and label, so FOLLOW counts as
     * unknown here. A null action throws NullPointerException.
     */
    public static boolean isKnownType(String action) {
        boolean isKnown = false;
        switch (action) {
            case FAVORITE_1:
            case FAVORITE_2:
            case SUPPORT:
            case COMMENT:
            case BUY:
            case COUPON:
            case WENDA_ANSWER:
                isKnown = true;
                break;
        }

        return isKnown;
    }
}

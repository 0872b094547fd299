/*
 * Entry point for joining a live room. enterLiveClass sends users without a stored user id to
 * login and opens type "2" rooms directly. For types "0", "1" and "3" it first asks the server
 * through authorizeWatch whether the user may watch, and EnterCallback acts on the answer.
 * finishEntryActivities then closes the launching screen, but only if it is one of the known entry
 * activities.
 */
package com.zenbevia.android.module.live;

import android.content.Context;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.LiveEventActivity;
import com.zenbevia.android.activity.LiveRecode1HalfActivity;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.ProductLiveActivity;
import com.zenbevia.android.activity.SharePicActivity;
import com.zenbevia.android.activity.WelcomeActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import app.db.UserSession;

import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveEnterHelper {

    /** 进入课程 */
    public static void enterLiveClass(Context activity,String roomId, String teacherId, String typeId,String mode) {
        //判断是否登录
        String userId = UserSession.getUserId(activity);
        if(CommonUtils.isNotEmpty(userId)){
            // Type codes other than "0" to "3" match no case, so nothing opens and the entry
            // screen stays.
            switch (typeId){
                case "0":
                case "1":
                case "3":
                    // typeId becomes EnterCallback's liveType, and mode picks the route once the
                    // permission answer arrives; activity must be a BaseActivity here.
                    authorizeWatch((BaseActivity) activity,roomId,userId, new EnterCallback(activity,mode,roomId,typeId));
                    break;
                case "2":
                    // Mode "1" opens the event screen and any other mode opens
                    // LiveRecode1HalfActivity, both without a permission check.
                    if(mode.equals("1")){
                        LiveEventActivity.start(activity,roomId,typeId);
                    }else{
                        LiveRecode1HalfActivity.start(activity,roomId,mode);
                    }
                    finishEntryActivities(activity,true);
                    break;
            }
        }else{
            LoginActivityV1.startJoinClass((BaseActivity) activity,roomId,teacherId,typeId,mode);
            // false leaves a ProductLiveActivity or SharePicActivity open; only the welcome screen
            // is closed.
            finishEntryActivities(activity,false);
        }
    }

    static void finishEntryActivities(Context context,boolean withProduct) {
        // Matches by simple class name. The welcome screen closes whatever withProduct is, the
        // other two close only when it is true, and any other context is left alone.
        if (context.getClass().getSimpleName().equals(WelcomeActivity.class.getSimpleName())) {
            ((WelcomeActivity) context).finish();
            return;
        }
        if( withProduct && context.getClass().getSimpleName().equals(ProductLiveActivity.class.getSimpleName())){
            ((ProductLiveActivity) context).finish();
            return;
        }
        if( withProduct && context.getClass().getSimpleName().equals(SharePicActivity.class.getSimpleName())){
            ((SharePicActivity) context).finishWithExitAnim(R.anim.out_from_bottom);
        }
    }

    /**
     * 校验用户是否有权限收看直播
     * @param userID 用户id
     * @param liveID 直播ID
     */
    public static void authorizeWatch(final BaseActivity activity, String liveID, String userID, EnterListener listener) {
        String URL = ApiEndpoints.liveWatchAuthUrl();
        String authToken = UserSession.getAuthToken(activity);
        String url = URL + "&id=" + liveID + "&uid=" + userID + "&auth=" + authToken;
        // Sent through retryRequest with NO_CACHE; a request error calls onDenied and shows the
        // permission-check-failed toast.
        activity.retryRequest(url, new DownloadCallback() {
            @Override public void onError(Exception e) {
                if(listener!=null)listener.onDenied();
                CommonUtils.showToast(activity, "收看直播：权限检验失败！");
            }

            @Override public void onFinished(String result) throws Exception {
                JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
                boolean retFlag = false;
                String retStatus = json.optString("status");
                // Status "1" means the user was removed from the room: onResult(true) says so.
                // Any other status lets the user enter.
                if (CommonUtils.isNotEmpty(retStatus) && retStatus.equals("1")) {
                    retFlag = true;
                }
                // For example, status "1" passes true, while "0", any other value or a missing
                // status passes false.
                listener.onResult(retFlag);
            }
        }, null, com.lzy.okgo.cache.CacheMode.NO_CACHE);
    }

    public interface EnterListener {
        void onDenied();
        void onResult(boolean ok);
    }

}

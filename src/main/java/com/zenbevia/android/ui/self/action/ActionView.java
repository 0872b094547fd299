/*
 * Action bar with a subscribe/collect toggle and a share button for one item. bind() stores the
 * item id, model id and title, wires both buttons, and then draws the toggle through refreshState.
 * Model ids "24" and "27" use collect icons and wording, and every other id uses subscribe
 * wording. A toggle click sends either a cancel or an add request depending on subscribed, and on
 * success broadcasts DELETE_COLLECT or ADD_COLLECT with the id and modelid. The toggle state
 * itself changes only through setSubscribed. setActivity is a share-only alternative that hides
 * the toggle, and setShareInfo supplies the link that share() needs.
 */
package com.zenbevia.android.ui.self.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import app.db.UserSession;

public class ActionView extends LinearLayout {
    View subscribeButton, shareButton;
    ImageView subscribeIcon;
    TextView subscribeText;
    BaseActivity activity;
    String modelId;
    String itemId;
    /**
     * These stay null until setShareInfo is called. shareTitle is also set by bind, and a later
     * setShareInfo overwrites it.
     */
    String shareTitle, shareUrl, shareThumb, shareContent;

    public ActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View v = LayoutInflater.from(context).inflate(R.layout.view_action, null);
        bindViews(v);
        addView(v);
    }

    /**
     * Picks cancel or add on click and the look in refreshState. Callbacks never change it; only
     * setSubscribed does.
     */
    boolean subscribed = false;

    /**
     * modelId must already be set by bind, because it is dereferenced here. Calling setSubscribed
     * before bind would throw a NullPointerException.
     */
    private void refreshState() {
        subscribeButton.setSelected(subscribed);
        // Example: with modelId "27" and subscribed, the icon is icon_collect and the text is
        // "已收藏". With modelId "5" and not subscribed, the icon is icon_sub_un_black and the text
        // is "+订阅".
        subscribeIcon.setImageResource(subscribed ? (modelId.equals("27") || modelId.equals("24") ? R.drawable.icon_collect : R.drawable.icon_sub) : (modelId.equals("27") || modelId.equals("24") ? R.drawable.icon_collect_un_black : R.drawable.icon_sub_un_black));
        subscribeText.setText(subscribed ? (modelId.equals("27") || modelId.equals("24") ? "已收藏" : "已订阅") : (modelId.equals("27") || modelId.equals("24") ? "+收藏" : "+订阅"));
    }

    private void bindViews(View v) {
        subscribeButton = v.findViewById(R.id.dosub);
        subscribeIcon = v.findViewById(R.id.iconsub);
        subscribeText = v.findViewById(R.id.dosubtext);
        shareButton = v.findViewById(R.id.doshare);
    }

    /**
     * Needs activity to be set by bind or setActivity. An empty shareUrl shows the nodatacantdo
     * toast instead of sharing.
     */
    private void share() {
        if (CommonUtils.isNotEmpty(shareUrl)) {
            ShareHelper.ShareContent shareContent = new ShareHelper.ShareContent(shareUrl, shareThumb, shareTitle, this.shareContent);
            ShareHelper.share2(activity, shareContent);
        } else {
            CommonUtils.showToast(activity, activity.getString(R.string.nodatacantdo));
        }
    }

    /**
     * 隐藏订阅按钮，仅保留分享
     */
    public void setActivity(Activity activity) {
        // The host must be a BaseActivity, or this cast throws a ClassCastException.
        this.activity = (BaseActivity) activity;
        subscribeButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    public void bind(Activity activity, final String id, final String modelId, String title) {
        this.activity = (BaseActivity) activity;
        shareTitle = title;
        itemId = id;
        this.modelId = modelId;
        // A final copy of the host so the click and network callbacks below can use it.
        final Activity hostActivity = activity;
        this.subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBean userBean = UserSession.loadCurrentUser(hostActivity);
                // A user counts as logged in only with a non-empty uid. Otherwise the login screen
                // opens, as in the else branch.
                if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
                    // Stays disabled until a callback re-enables it, so a second tap cannot send
                    // another request while one is running.
                    subscribeButton.setEnabled(false);
                    final String verb = (modelId.equals("24") || modelId.equals("27")) ? "收藏" : "订阅";
                    if (subscribed) {
                        SocialApi.cancelCollectOrSubscribe((BaseActivity) hostActivity, id, modelId, new OkDownloader.DownloadCallback() {
                            @Override
                            public void onFinished(String result) throws Exception {
                                subscribeButton.setEnabled(true);
                                ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                                // Success means the error field equals "0". A failure with a msg
                                // shows a toast, and a failure without one is silent.
                                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                    // The broadcast carries id and modelid, and subscribed is left
                                    // unchanged here.
                                    Intent intent = new Intent("DELETE_COLLECT");
                                    intent.putExtra("id", id);
                                    intent.putExtra("modelid", modelId);
                                    hostActivity.sendBroadcast(intent);
                                } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                    CommonUtils.showToast(hostActivity, "取消" + verb + "失败:" + resultBean.getMsg());
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                subscribeButton.setEnabled(true);
                                // An error whose message equals the R.string.cancle text is
                                // ignored silently. Any other error shows a toast.
                                if (e.getMessage() != null && e.getMessage().equals(getResources().getString(R.string.cancle))) {
                                    return;
                                } else {
                                    CommonUtils.showToast(hostActivity, "取消" + verb + "失败~");
                                }
                            }
                        });
                    } else {
                        SocialApi.addCollect((BaseActivity) hostActivity, id, modelId, new OkDownloader.DownloadCallback() {
                            @Override
                            public void onFinished(String result) throws Exception {
                                subscribeButton.setEnabled(true);
                                ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                    Intent intent = new Intent("ADD_COLLECT");
                                    intent.putExtra("id", id);
                                    intent.putExtra("modelid", modelId);
                                    hostActivity.sendBroadcast(intent);
                                } else if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                    CommonUtils.showToast(hostActivity, verb + "失败:" + resultBean.getMsg());
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                subscribeButton.setEnabled(true);
                                // Unlike the cancel path, every add error shows the toast.
                                CommonUtils.showToast(hostActivity, verb + "失败~");

                            }
                        });
                    }
                } else {
                    LoginActivityV1.start((BaseActivity) hostActivity);
                }
            }
        });
        this.shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // Draws the toggle now that modelId is known.
        refreshState();
    }

    public void setShareInfo(String link, String thumb, String title, String desc) {

        shareUrl = link;
        shareThumb = thumb;
        shareTitle = title;
        shareContent = desc;
    }


    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        refreshState();
    }

    /**
     * Height is forced to exactly the p45 dimension whatever the parent asks, while width passes
     * through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                getResources().getDimensionPixelOffset(R.dimen.p45), MeasureSpec.EXACTLY));
    }
}

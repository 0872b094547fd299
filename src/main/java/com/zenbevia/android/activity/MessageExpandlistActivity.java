/*
 * Lists the messages of one category, named by the action extra, in a swipe-menu list with
 * pull-to-refresh. A refresh calls markAsRead, which sends the ids of unread messages to the
 * server and then reloads the list through loadMessages; pausing marks them read without
 * reloading. Swiping a row deletes that message, and the clear-all button deletes the whole
 * category after confirmation and broadcasts SET_ALL_DELETE. Tapping a row hands its action and
 * content to MessageRouter. The messages list and the hasUnread flag are shared by these callbacks
 * and replaced on each load.
 */
package com.zenbevia.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.adapter.message.MessageAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.message.MessageBean;
import com.zenbevia.android.bean.gson.message.MessageListBean;
import com.zenbevia.android.ui.ScrollMenuSliderView;
import com.zenbevia.android.ui.message.ConfirmDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import api.MessageApi;
import api.MessageRouter;

import java.util.ArrayList;

public class MessageExpandlistActivity extends ImmesionTransActivity {
    /**
     * Holds this for use inside the anonymous callbacks; onCreate sets it before any view or
     * request reads it.
     */
    private MessageExpandlistActivity activity;
    private ScrollMenuSliderView menuSlider;
    /**
     * Category key from the action2 extra; it is sent with list loads and clear-all and is given
     * to the adapter.
     */
    private String action;
    private MessageAdapter adapter;
    private View backView;
    private TextView titleView;
    private View clearAllView;
    private String title;

    /**
     * Returns early, reloading unless ignoreRefresh is set, when no row is visible (last visible
     * position -1), when hasUnread is false, or when there are no messages. Example: with statuses
     * 1, 2, 1 for ids 7, 8, 9, ids becomes "7,9", and beans 7 and 9 are set to status 2 before the
     * request is sent.
     */
    private void markAsRead(boolean ignoreRefresh) {
        if ((this.menuSlider.getLastVisiblePosition() == -1 || !this.hasUnread)
                || messages == null || messages.size() <= 0) {
            if (!ignoreRefresh) this.loadMessages();
            return;
        }
        String temp = "";
        for (MessageBean bean : messages) {
            if ("1".equals(bean.getStatus())) {
                temp = temp + bean.getMessageid() + ",";
                bean.setStatus("2");
            }
        }
        // Removes the comma added after the last id.
        if (temp.length() > 0 && temp.charAt(temp.length() - 1) == ',') {
            temp = temp.substring(0, temp.length() - 1);
        }
        // No unread entries means there is nothing to send, but the reload still runs unless
        // ignoreRefresh is set.
        if (!CommonUtils.isNotEmpty(temp)) {
            if (!ignoreRefresh) this.loadMessages();
            return;
        }

        // Final copy so that the callbacks can log the ids that were sent.
        final String ids = temp;
        Logger.logMessage("MessageUtil.setReaded ids:" + ids);
        MessageApi.markRead(activity, ids, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception exception) {
                Logger.logMessage("标记已读失败：" + exception.getMessage());
                // A failed request still reloads when asked to.
                if (!ignoreRefresh) loadMessages();
            }

            @Override
            public void onFinished(String result) throws Exception {
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                // Error code "0" means success; clearing hasUnread makes later calls skip the
                // request until the next non-empty load sets it again.
                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                    hasUnread = false;
                    Logger.logMessage("标记已读成功：" + ids);
                    // The beans were already set to status 2 above, so this redraws them as read.
                    adapter.notifyDataSetChanged();
                } else {
                    if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                        Logger.logMessage("标记已读失败:" + resultBean.getMsg());
                    } else {
                        Logger.logMessage("标记已读失败！");
                    }
                }
                if (!ignoreRefresh) loadMessages();
            }
        });
    }

    /**
     * Rows currently shown, indexed by list position in the swipe and click callbacks; each load
     * replaces it, and an empty load sets it to null.
     */
    private ArrayList<MessageBean> messages;

    /**
     * Must run before initViews, which shows title and passes action to the adapter.
     */
    private void readIntentExtras() {
        action = this.getIntent().getStringExtra("action2");
        title = this.getIntent().getStringExtra("title");
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        View topLayout = findViewById(R.id.toplayout);
        // The top bar gets a fixed p44 height and a top margin equal to the status bar height, so
        // it sits below the status bar.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                this.getResources().getDimensionPixelOffset(R.dimen.p44));
        layoutParams.setMargins(0, this.getStatusBarHeight(), 0, 0);
        topLayout.setLayoutParams(layoutParams);

        backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageExpandlistActivity.this.finish();
            }
        });
        titleView = findViewById(R.id.title);
        titleView.setText(title);
        clearAllView = findViewById(R.id.clearall);
        clearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops repeated taps on the same view id.
                if (CommonUtils.isFastClick(v.getId())) return;
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, "确定清空当前消息吗？", "消息清空将无法恢复", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        MessageApi.deleteAllMessages(activity, null, action, new OkDownloader.DownloadCallback() {
                            @Override
                            public void onFinished(String result) throws Exception {
                                Logger.logMessage("result:" + result);
                                Gson gson = new Gson();
                                ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                                if (resultBean != null && resultBean.getError() != null && resultBean.getError().equals("0")) {
                                    Intent intent = new Intent("SET_ALL_DELETE");
                                    // The broadcast type is 2 for the buy and coupon categories
                                    // and 1 for every other category.
                                    if ("buy".equals(action) || "coupon".equals(action)) {
                                        intent.putExtra("type", "2");
                                    } else {
                                        intent.putExtra("type", "1");
                                    }
                                    sendBroadcast(intent);
                                    // An empty list makes markAsRead return early and go straight
                                    // to loadMessages.
                                    messages = new ArrayList<>();
                                    onRefresh();
                                } else {
                                    if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                        CommonUtils.showToast(activity, "清空消息失败：" + resultBean.getMsg());
                                    } else {
                                        CommonUtils.showToast(activity, "清空消息失败！");
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                CommonUtils.showToast(activity, "清空消息失败！");
                            }
                        });
                    }
                });
                confirmDialog.show();
            }
        });
        menuSlider = (ScrollMenuSliderView) findViewById(R.id.scroll_menu_slider);
        menuSlider.setOnActionListener(new ScrollMenuSliderView.OnActionListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The swiped row's bean is looked up by position; only a bean with a message id is
                // deleted on the server.
                MessageBean bean = messages.get(position);
                if (CommonUtils.isNotEmpty(bean.getMessageid())) {
                    MessageApi.deleteMessages(activity, bean.getMessageid(), new OkDownloader.DownloadCallback() {
                        @Override
                        public void onFinished(String result) throws Exception {
                            Logger.logMessage("删除消息结果：" + result);
                            Gson gson = new Gson();
                            ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                            if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                                // The captured position removes the row locally, then onRefresh
                                // marks messages read and reloads from the server.
                                messages.remove(position);
                                onRefresh();
                            } else {
                                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getMsg())) {
                                    CommonUtils.showToast(activity, "删除消息失败：" + resultBean.getMsg());
                                } else {
                                    CommonUtils.showToast(activity, "删除消息失败!");
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            CommonUtils.showToast(activity, "删除消息失败:" + e.getMessage());
                        }
                    });
                }
                return false;
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (CommonUtils.isFastClick(view.getId())) return;
                MessageBean bean = messages.get(position);
                // The id only decides whether the row opens; routing uses the bean's action and
                // content.
                if (CommonUtils.isNotEmpty(bean.getMessageid())) {
                    MessageRouter.openMessage(activity, bean.getAction(), bean.getContent());
                }
            }

            @Override
            public void onRefresh() {
                MessageExpandlistActivity.this.onRefresh();
            }
        });
        // The adapter starts with no data; rows arrive through setData in loadMessages.
        menuSlider.setAdapter(this.adapter = new MessageAdapter(activity, null, action));
        // The list starts in the refreshing state, and finishRefresh in loadMessages ends it.
        menuSlider.setRefreshing(true);
        menuSlider.setLoadMoreEnabled(false);
    }

    /**
     * readIntentExtras reads both values back under the keys action2 and title.
     */
    public static void start(Context context, String action, String title) {
        Intent intent = new Intent(context, MessageExpandlistActivity.class);
        intent.putExtra("action2", action);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Builds the list URL, appends the user parameters and then the category action, and fetches
     * it through requestCached.
     */
    private void loadMessages() {
        String url = ApiEndpoints.getMessageListUrl();
        url = ApiEndpoints.appendUserParams(activity, url);
        url += "&action=" + action;
        Logger.logMessage("url:" + url);
        requestCached(url, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception e) {
                CommonUtils.showToast(activity, "获取" + title + "消息列表失败！");
                Logger.logMessage("e:" + e.getMessage());
                menuSlider.finishRefresh();
            }

            @Override
            public void onFinished(String result) throws Exception {
                // Stopping the refresh before parsing means the spinner still stops if the result
                // cannot be parsed.
                menuSlider.finishRefresh();
                Gson gson = new Gson();
                MessageListBean listBean = gson.fromJson(result, MessageListBean.class);
                if (listBean != null && listBean.getData() != null && listBean.getData().size() > 0) {
                    clearAllView.setVisibility(View.VISIBLE);
                    hideEmptyView();
                    // A non-empty load sets hasUnread without checking statuses, so the next
                    // markAsRead scans the list.
                    hasUnread = true;
                    messages = listBean.getData();
                    menuSlider.setData(messages);
                } else {
                    // A null, data-less or empty response sets messages to null and hides
                    // clear-all.
                    showEmptyView();
                    messages = null;
                    menuSlider.setData(messages);
                    clearAllView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_message_expandlist);
        this.readIntentExtras();
        this.initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the loaded messages read but skips the reload, since the screen is leaving the
        // foreground.
        markAsRead(true);
    }

    /**
     * Called by pull-to-refresh, after a swipe delete and after clear-all: it marks messages read,
     * then reloads.
     */
    public void onRefresh() {
        markAsRead(false);
    }

    /**
     * True after a load that returned messages and false after a successful mark-read; markAsRead
     * skips the server call while it is false.
     */
    private boolean hasUnread = false;
}

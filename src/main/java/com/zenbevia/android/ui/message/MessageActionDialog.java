/*
 * Presents a bottom sheet of bulk actions for one chat: mark all messages read and delete all
 * messages. Each action opens a ConfirmDialog and closes this sheet. Only after the user confirms
 * does it call MessageApi for chatId and parse the reply with Gson into a ResultBean. An error
 * field of "0" is reported through ActionListener; any other reply, or a request error, ends in a
 * toast. The counts given to the constructor decide which actions are offered.
 */
package com.zenbevia.android.ui.message;

import api.MessageApi;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

public class MessageActionDialog extends SafeAlertDialog {
    private BaseActivity activity;
    private String chatId;

    private ActionListener listener;

    /**
     * Both counts are only compared with zero in onCreate; a value of 0 or below hides the
     * matching action row.
     */
    private long unreadCount;
    private long messageCount;

    public MessageActionDialog(BaseActivity context, String chatId,long unreadCount,long messageCount, ActionListener listener) {
        super(context,R.style.loading_dialog);
        this.activity = context;
        this.chatId = chatId;
        this.listener = listener;
        this.unreadCount = unreadCount;
        this.messageCount = messageCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width together with bottom gravity places the window as a sheet along the lower
        // edge of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        // 设置窗口位置
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);

        setContentView(R.layout.dialog_chooseaction);

        findViewById(R.id.tip1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The action runs only when CommonUtils.isFastDoubleClick returns false for this
                // view id.
                if (!CommonUtils.isFastDoubleClick(v.getId())) {

                    // The four-argument ConfirmDialog is used, so only its onConfirm fires;
                    // cancelling the confirmation sends no request.
                    new ConfirmDialog(activity, "标记为已读？", "未读的消息全部已读", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                            MessageApi.markAllRead(activity, chatId, new OkDownloader.DownloadCallback() {
                                @Override
                                public void onFinished(String result) throws Exception {

                                    Logger.logMessage("result:"+result);

                                    // A null or empty reply string makes fromJson return null,
                                    // which the checks below route to the generic failure toast.
                                    ResultBean bean=(new Gson()).fromJson(result,ResultBean.class);

                                    // Success means exactly the string "0" in the error field; for
                                    // example, error "1" with msg "x" shows the failure toast with
                                    // x appended.
                                    if (bean!=null&&bean.getError()!=null&&bean.getError().equals("0")){

                                        listener.onAllRead();

                                    }else {

                                        // The server's msg is appended when it is non-empty;
                                        // otherwise the toast gives no reason.
                                        if (bean!=null&&CommonUtils.isNotEmpty(bean.getMsg())){


                                            CommonUtils.showToast(activity,"全部已读失败："+bean.getMsg());

                                        }else
                                            CommonUtils.showToast(activity,"全部已读失败！");

                                    }

                                }

                                @Override
                                public void onError(Exception e) {

                                    // Request errors show the same generic toast, and the
                                    // exception itself is neither logged nor shown.
                                    CommonUtils.showToast(activity,"全部已读失败！");

                                }
                            });

                        }
                    }).show();

                    // The sheet closes right after the confirmation is shown, but the confirm
                    // callback still reaches activity, chatId and listener through this instance's
                    // fields.
                    dismiss();
                }
            }
        });


        findViewById(R.id.tip2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!CommonUtils.isFastDoubleClick(v.getId())) {

                    new ConfirmDialog(activity, "确定清空当前消息吗？", "消息清空将无法恢复", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                            // The third argument is null here; the reply is handled the same way
                            // as for mark-all-read, except that onCleared is called on success.
                            MessageApi.deleteAllMessages(activity,chatId,null,new OkDownloader.DownloadCallback() {
                                @Override
                                public void onFinished(String result) throws Exception {

                                    Logger.logMessage("result:"+result);

                                    ResultBean bean=(new Gson()).fromJson(result,ResultBean.class);

                                    if (bean!=null&&bean.getError()!=null&&bean.getError().equals("0")){

                                        listener.onCleared();

                                    }else {

                                        if (bean!=null&&CommonUtils.isNotEmpty(bean.getMsg())){


                                            CommonUtils.showToast(activity,"全部清空失败："+bean.getMsg());

                                        }else
                                            CommonUtils.showToast(activity,"全部清空失败！");

                                    }

                                }

                                @Override
                                public void onError(Exception e) {

                                    CommonUtils.showToast(activity,"全部清空失败！");

                                }
                            });

                        }
                    }).show();

                    dismiss();
                }
            }
        });

        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Rows are hidden after the content view exists, so when both counts are zero only the
        // cancel row remains.
        if (messageCount<=0){

            findViewById(R.id.tip2).setVisibility(View.GONE);

        }

        if (unreadCount<=0){

            findViewById(R.id.tip1).setVisibility(View.GONE);

        }

    }

    /**
     * Called only after the server reports success; neither method runs on cancel, a failure reply
     * or a request error.
     */
    public interface ActionListener{

        void onAllRead();

        void onCleared();

    }

}

/*
 * Bottom sheet of actions for one album-like item: intro, share and feedback for everyone, plus
 * edit, reorder, upload and delete for its owner. Labels and visible rows depend on the item's
 * model id. The constructor captures every value the actions need, and onCreate sizes the window
 * and wires the rows to one listener. The overridden show() relabels rows and checks the signed-in
 * user's uid against ownerId to pick the owner rows, then resizes the sheet. Delete asks for
 * confirmation and broadcasts DELETE_ALBUM_ACTION once the server answers with error "0".
 */
package com.zenbevia.android.ui.self.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.CreateScoreActivity;
import com.zenbevia.android.activity.CreateScorelistActivity;
import com.zenbevia.android.activity.DragSortActivity;
import com.zenbevia.android.activity.FeedBackActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.TagBean;
import com.zenbevia.android.data.ArticlePublishApi;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import app.db.UserSession;

public class ShareAlbumDialog extends ActivityAlertDialog {
    /**
     * Receivers get the removed item's id under "id" and its model id under "modelid".
     */
    public static final String DELETE_ALBUM_ACTION = "DELETE_ALBUM";

    View closeView;
    TextView titleView;
    TextView editTitleView, deleteTitleView;
    TextView uploadTextView,orderTextView;

    View introLayout;
    View editLayout;
    View uploadLayout, orderLayout, deleteLayout;
    View shareLayout,feedbackLayout;
    BaseActivity activity6;
    /**
     * modelId picks the labels and which actions work, and itemId names the item for edit,
     * reorder, upload and delete. feedbackId is both the shared content id and the feedback
     * target. ownerId is compared with the current user's uid.
     */
    String modelId,feedbackId,itemId,title, shareUrl, description,sortKey,ownerId;
    ArrayList<TagBean> tags;
    /**
     * The item's current contents, handed to the reorder screen.
     */
    ArrayList<ContentBean> contents;
    public ShareAlbumDialog(BaseActivity activity, String modelId, String feedbackId,String itemId,String ownerId,String title, String shareUrl
            , String description, ArrayList<TagBean> tags, String sortKey, ArrayList<ContentBean> contents) {
        super(activity, R.style.loading_dialog);
        activity6 = activity;
        this.modelId = modelId;
        this.feedbackId = feedbackId;
        this.itemId = itemId;
        this.title = title;
        this.shareUrl = shareUrl;
        this.tags = tags;
        this.description = description;
        this.contents = contents;
        this.sortKey = sortKey;
        this.ownerId = ownerId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        setContentView(R.layout.dialog_doalbum);
        setCanceledOnTouchOutside(true);

        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        editTitleView = findViewById(R.id.edittitle);
        deleteTitleView = findViewById(R.id.deletetitle);
        uploadTextView = findViewById(R.id.uploadtext);
        orderTextView = findViewById(R.id.ordertext);
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        introLayout = findViewById(R.id.introlayout);
        editLayout = findViewById(R.id.editlayout);
        orderLayout = findViewById(R.id.orderlayout);
        uploadLayout = findViewById(R.id.uploadlayout);
        deleteLayout = findViewById(R.id.deletelayout);
        introLayout.setOnClickListener(clickListener);
        editLayout.setOnClickListener(clickListener);
        uploadLayout.setOnClickListener(clickListener);
        orderLayout.setOnClickListener(clickListener);
        deleteLayout.setOnClickListener(clickListener);
        shareLayout = findViewById(R.id.sharelayout);
        feedbackLayout = findViewById(R.id.feedbacklayout);
        shareLayout.setOnClickListener(clickListener);
        feedbackLayout.setOnClickListener(clickListener);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, which assigns the views used below, so
        // labels can only be set after it.
        super.show();
        titleView.setText(CreateScorelistActivity.getTypeLabel(modelId) + ":" + title);
        editTitleView.setText("编辑" + CreateScorelistActivity.getTypeLabel(modelId));
        deleteTitleView.setText("删除" + CreateScorelistActivity.getTypeLabel(modelId));
        // Any other model id keeps the upload and order text the layout defines.
        switch (modelId){
            case "20":
                orderTextView.setText("更改钢琴曲顺序");
                uploadTextView.setText("上传钢琴曲");
                break;
            case "28":
                orderTextView.setText("更改曲谱顺序");
                uploadTextView.setText("上传曲谱");
                break;
            case "31":
                orderTextView.setText("更改视频节目顺序");
                uploadTextView.setText("上传视频节目");
                break;
            default:
                break;
        }

        boolean showDetailsOpt = false;
        UserBean userBean = UserSession.loadCurrentUser(activity6);
        // Owner rows are offered only when a user is loaded with a non-empty uid equal to ownerId.
        // A missing user or an empty uid leaves them hidden.
        if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid()) && userBean.getUid().equals(ownerId)) {
            showDetailsOpt = true;
        }
        // Edit and delete need ownership and a model id of "28", "27" or "24". Reorder and upload
        // below need ownership and "28" only.
        editLayout.setVisibility(showDetailsOpt && (modelId.equals("28") || modelId.equals("27") || modelId.equals("24")) ? View.VISIBLE : View.GONE);
        deleteLayout.setVisibility(showDetailsOpt && (modelId.equals("28") || modelId.equals("27") || modelId.equals("24")) ? View.VISIBLE : View.GONE);
        orderLayout.setVisibility(showDetailsOpt && modelId.equals("28") ? View.VISIBLE : View.GONE);
        uploadLayout.setVisibility(showDetailsOpt && modelId.equals("28") ? View.VISIBLE : View.GONE);
        // One row per visible option, plus the header row
        int itemHeight = activity6.getResources().getDimensionPixelOffset(R.dimen.p50);
        // Traced: a viewer who is not the owner gets 5 + 1 − 1 − 1 − 1 = 3, so the height is 4 ×
        // itemHeight. The owner of a "27" item gets 5 + 2 − 1 − 1 − 0 = 5, giving 6 × itemHeight.
        // The owner of a "28" item gets 5 + 2 = 7, giving 8 × itemHeight.
        int count = 5 + (editLayout.getVisibility() == View.GONE ? 1 : 2);
        count = count - (orderLayout.getVisibility() == View.GONE ? 1 : 0);
        count = count - (uploadLayout.getVisibility() == View.GONE ? 1 : 0);
        count = count - (deleteLayout.getVisibility() == View.GONE ? 1 : 0);
        int height = itemHeight + count * itemHeight;
        // The size is recomputed on every show, so it follows the current user and model.
        adjustHeight(height);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sharelayout:
                    // Share reuses feedbackId as the content id, alongside the url, title and
                    // description captured at construction.
                    ShareHelper.share2(activity6, new ShareHelper.ShareContent(feedbackId, shareUrl, title,
                            description));
                    dismiss();
                    break;
                case R.id.feedbacklayout:
                    FeedBackActivity.launch(activity6, feedbackId);
                    dismiss();
                    break;
                case R.id.introlayout:
                    // This sheet closes before the intro dialog opens, leaving only the intro on
                    // screen.
                    dismiss();
                    IntroduceDialog introduceDialog = new IntroduceDialog(activity6);
                    introduceDialog.showIntroduce(title, description);
                    break;
                case R.id.editlayout:
                    // The model check is repeated here as well as in the visibility rules. A row
                    // reached for any other model shows the developing toast instead of opening
                    // the editor.
                    if (modelId.equals("28")||modelId.equals("27")||modelId.equals("24")){
                        CreateScorelistActivity.startModify(activity6, modelId,itemId, shareUrl,title, tags, description, sortKey);
                    }else {
                        CommonUtils.showToast(activity6, activity6.getString(R.string.developing));
                    }
                    dismiss();
                    break;
                case R.id.orderlayout:
                    if (modelId.equals("28")){
                        // The reorder screen gets the contents list captured at construction.
                        DragSortActivity.start(activity6, itemId, contents);
                    }else {
                        CommonUtils.showToast(activity6, activity6.getString(R.string.developing));
                    }
                    dismiss();
                    break;
                case R.id.uploadlayout:
                    if (modelId.equals("28")){
                        // The upload targets this item through itemId, passing along its title and
                        // url.
                        CreateScoreActivity.launch(activity6, null, itemId, title, shareUrl);
                    }else {
                        CommonUtils.showToast(activity6, activity6.getString(R.string.developing));
                    }
                    dismiss();
                    break;
                case R.id.deletelayout:
                    if (modelId.equals("28") || modelId.equals("27") || modelId.equals("24")) {
                        // Deletion needs a second confirmation. Only onConfirm sends the request,
                        // and onCancel does nothing.
                        new AskAgainDialog(activity6, "是否确认删除？", "确认", new AskAgainDialog.AskAgainCallback() {
                            @Override
                            public void onConfirm() {
                                // The request goes through ArticlePublishApi.getArticle with the
                                // model id and item id. Its response is read as a ResultBean in
                                // which an error of "0" marks success.
                                ArticlePublishApi.getArticle(activity6, modelId, itemId,new OkDownloader.DownloadCallback() {
                                    @Override
                                    public void onFinished(String result) throws Exception {
                                        ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
                                        if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")){
                                            Intent localIntent = new Intent(DELETE_ALBUM_ACTION);
                                            localIntent.putExtra("id", itemId);
                                            localIntent.putExtra("modelid", modelId);
                                            activity6.sendBroadcast(localIntent);
                                            // On an empty or non-zero error the callback does
                                            // nothing further.
                                            dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception exception) {
                                        // A failed request shows a toast and sends no broadcast.
                                        CommonUtils.showToast(activity6, "删除异常~");
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
                    }else {
                        CommonUtils.showToast(activity6, activity6.getString(R.string.developing));
                    }
                    // This sheet closes as soon as the confirmation appears. The request and its
                    // callback then run from the confirmation dialog.
                    dismiss();
                    break;
            }
        }
    };
}

/*
 * Shows a dialog listing content lists of one kind, fetched page by page through ModelListApi and
 * shown through ScorelistPickerAdapter. show() chooses the request type and title from listType
 * and from whether a selection callback was given, then sets the swipe layout to refreshing.
 * onRefresh and c() both go through loadPage, whose callback merges each page into contents and
 * resizes the list through updateList. pageIndex, totalCount and contents are state shared by
 * these calls, and onRefresh resets the first two. An optional sign row opens ScoreSignDialog for
 * a logged-in user, or the login screen otherwise.
 */
package com.zenbevia.android.ui.self.dialog.score;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.adapter.ScorelistPickerAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ContentlistListBean;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.score.list.ScorelistBean;
import com.zenbevia.android.data.ModelListApi;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.ui.self.RankView;
import com.zenbevia.android.ui.self.dialog.ActivityAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.io.Serializable;
import java.util.ArrayList;

import app.db.UserSession;

public class AddToScoreListDialog extends ActivityAlertDialog implements Serializable, com.aspsine.swipetoloadlayout.c_2,
        com.aspsine.swipetoloadlayout.b_2 {

    BaseActivity activity;
    RankView.RankDialogCallback showListener;
    SwipeToLoadLayout swipeToLoadLayout;
    ListView listView;
    ScorelistPickerAdapter adapter;
    String listType;
    String contentId;
    TextView titleView;
    View closeButton;
    /**
     * Number of pages loaded so far; the request asks for pageIndex + 1, and it only grows when a
     * page comes back non-empty.
     */
    int pageIndex;
    int flags;
    String contentType;
    View signLayout;
    TextView signText;
    /**
     * Replaced, not cleared, when the first page arrives, so the adapter is handed the new list
     * through updateList or setItems.
     */
    ArrayList<ContentBean> contents = new ArrayList<>();
    /**
     * Picks the sign-row label in initView: 0 to 3 each have a text, and any other value keeps the
     * layout's default text.
     */
    int signState = 0;

    boolean signable = false;

    /**
     * Zero means the total is not known yet, which lets loadPage fetch; onRefresh sets it back to
     * zero.
     */
    int totalCount = 0;
    String typeName = "";
    /**
     * When set, the adapter is built in selection mode with this callback, and show() uses the
     * "选择" titles instead of "加入".
     */
    OnScoreListListener scoreListCallback;


    /**
     * Sizes the list from its row count: one extra row plus the footer. With 3 items, wantHeight
     * is 4 * itemHeight + footerHeight, and the swipe layout gets that minus the footer, capped at
     * halfScreenHeight - footerHeight.
     */
    private void updateList(ArrayList<ContentBean> tempData) {
        int footerHeight = activity.getResources().getDimensionPixelOffset(R.dimen.p50);
        int itemHeight = activity.getResources().getDimensionPixelOffset(R.dimen.p40) + activity.getResources().getDimensionPixelOffset(R.dimen.p10) * 2;
        int itemCount = 1;
        if (tempData != null) {
            itemCount += tempData.size();
        }
        int wantHeight = itemHeight * itemCount + footerHeight;
        adjustHeight(wantHeight);
        RelativeLayout.LayoutParams params;
        if (wantHeight > halfScreenHeight) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, halfScreenHeight - footerHeight);
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wantHeight - footerHeight);
        }
        // The size is set through new LayoutParams, so the BELOW rule must be added again or the
        // list would overlap the sign row.
        params.addRule(RelativeLayout.BELOW, R.id.signlayout);
        swipeToLoadLayout.setLayoutParams(params);
        adapter.setItems(tempData);
    }

    /**
     * Mode with a show listener and no selection callback; the adapter's last flag is false
     * because showListener is set.
     */
    public AddToScoreListDialog(BaseActivity activity, String listType, String contentId, RankView.RankDialogCallback showListener) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        this.contentId = contentId;
        this.listType = listType;
        this.showListener = showListener;
    }

    /**
     * Selection mode: no contentId, and picks are reported through the callback.
     */
    public AddToScoreListDialog(BaseActivity activity, String listType, OnScoreListListener callback) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        this.listType = listType;
        this.scoreListCallback = callback;
    }

    /**
     * Like the first constructor, but can show the sign row with a given starting state.
     */
    public AddToScoreListDialog(BaseActivity activity, String listType, String contentId, boolean signable, int state, RankView.RankDialogCallback showListener) {
        super(activity, R.style.loading_dialog);
        this.activity = activity;
        this.contentId = contentId;
        this.listType = listType;
        this.signable = signable;
        this.signState = state;
        this.showListener = showListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_addtoscorelist);
        setCanceledOnTouchOutside(true);
        // Views only exist after setContentView, so initView must come after it.
        initView();
    }

    private void initView() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swip_to_load);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView = (ListView) findViewById(R.id.swipe_target);
        titleView = (TextView) findViewById(R.id.title);
        closeButton = findViewById(R.id.close);
        signLayout = findViewById(R.id.signlayout);
        signText = (TextView) findViewById(R.id.sing_text);
        switch (signState) {
            default:
                break;
            case 0:
                signText.setText("设为:想弹/在弹/弹过");
                break;
            case 1:
                signText.setText("已设为:我想弹的");
                break;
            case 2:
                signText.setText("已设为:我在弹的");
                break;
            case 3:
                signText.setText("已设为:我弹过的");
                break;
        }
        if (signable) {
            signLayout.setVisibility(View.VISIBLE);
            signLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is read when the row is clicked, not when the dialog opens, so a
                    // login made in between is picked up.
                    UserBean mUser = UserSession.loadCurrentUser(activity);
                    // Not logged in: open the login screen instead of the sign dialog
                    boolean tips = (mUser == null || !CommonUtils.isNotEmpty(mUser.getUid()));
                    if (tips) {
                        LoginActivityV1.start(activity);
                    } else {
                        new ScoreSignDialog(activity, contentId).show();
                        dismiss();
                    }
                }
            });
        } else {
            signLayout.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A null showListener turns on the adapter's last flag in the contentId mode.
        adapter = scoreListCallback == null ?
                new ScorelistPickerAdapter(activity, listType, AddToScoreListDialog.this, contents, contentId, showListener == null)
                : new ScorelistPickerAdapter(activity, listType, AddToScoreListDialog.this, contents, scoreListCallback);
        listView.setAdapter(adapter);
        // A starting height of half the screen minus 60dp; updateList replaces it once data
        // arrives.
        int limitHeight = halfScreenHeight - DisplayUtils.dpToPx(activity, 60.0F);
        RelativeLayout.LayoutParams swipelayoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, limitHeight);
        swipeToLoadLayout.setLayoutParams(swipelayoutparams);
    }

    @Override
    public void onRefresh() {
        // Starts over from the first page; totalCount 0 also keeps loadPage's end-of-list check
        // from firing.
        pageIndex = 0;
        totalCount = 0;
        loadPage();
    }

    @Override
    public void c() {
        loadPage();
    }


    private void loadPage() {
        // Stops only when the total is known and already reached. With totalCount 25 and 25 items
        // held, it shows the finish toast and sends no request.
        if (contents.size() >= totalCount && totalCount != 0) {
            stopLoading();
            CommonUtils.showToast(activity, activity.getString(R.string.finish));
            return;
        }
        ModelListApi.getModelList(activity, contentType, pageIndex + 1, new OkDownloader.DownloadCallback() {

            @Override
            public void onFinished(String result) throws Exception {
                stopLoading();
                hideLoading();
                ContentlistListBean modelListBean = new Gson().fromJson(result, ContentlistListBean.class);
                // A response without a total leaves contents and pageIndex as they were.
                if (modelListBean == null || !CommonUtils.isNotEmpty(modelListBean.getTotal())) {
                    return;
                }

                ArrayList<ContentBean> tempData = modelListBean.getLists();
                if (tempData != null && tempData.size() > 0) {
                    totalCount = CommonUtils.toInt(modelListBean.getTotal());
                    if (pageIndex == 0) {
                        contents = tempData;
                    } else {
                        contents.addAll(tempData);
                    }
                    // Read before updateList changes the rows, so on later pages the list scrolls
                    // one row past what was visible before the append.
                    int lastVisiblePosition = listView.getLastVisiblePosition();
                    updateList(contents);

                    if (lastVisiblePosition != 0 && pageIndex != 0) {
                        listView.smoothScrollToPosition(lastVisiblePosition + 1);
                    }
                    pageIndex++;
                } else {
                    // An empty first page clears the list. An empty later page changes nothing,
                    // and pageIndex stays the same.
                    if (pageIndex == 0) {
                        contents = new ArrayList<>();
                        adapter.setItems(contents);
                    }
                }

            }

            @Override
            public void onError(Exception e) {
                stopLoading();
                // pageIndex is not advanced on error, so the next load asks for the same page
                // again.
                CommonUtils.showToast(activity, "获取我创建的" + typeName + "失败~");
            }
        });
    }

    private void stopLoading() {
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
    }

    @Override
    public void show() {
        // super.show() runs first so that onCreate and initView have made titleView and
        // swipeToLoadLayout before they are used here.
        super.show();
        String title = "";
        // Sets contentType, which loadPage sends with each request. A listType other than these
        // two leaves the title empty and contentType unset.
        switch (listType) {
            case "21":
                if (scoreListCallback == null) {
                    typeName = "曲集";
                    title = "加入" + typeName;
                    contentType = "24";
                    swipeToLoadLayout.setRefreshing(true);
                } else {
                    typeName = "电台";
                    title = "选择" + typeName;
                    contentType = "20";
                    swipeToLoadLayout.setRefreshing(true);
                }
                break;
            case "29":
                if (scoreListCallback == null) {
                    typeName = "谱集";
                    title = "加入" + typeName;
                    contentType = "27";
                    swipeToLoadLayout.setRefreshing(true);
                } else {
                    typeName = "曲谱专栏";
                    title = "选择" + typeName;
                    contentType = "28";
                    swipeToLoadLayout.setRefreshing(true);
                }

                break;
        }
        titleView.setText(title);
        // The show listener gets the dialog only after the title and load type are set.
        if (showListener != null) {
            showListener.onDialogReady(this);
        }
    }

    /**
     * Called with the list the user picked when the dialog is built with the selection-callback
     * constructor.
     */
    public interface OnScoreListListener {
        void onSelected(ScorelistBean scorelistBean);
    }
}

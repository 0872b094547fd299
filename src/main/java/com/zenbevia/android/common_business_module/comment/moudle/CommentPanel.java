/*
 * Drives a paged comment list, a separate list of featured ("wonderful") comments, and an emoticon
 * keyboard used to post comments and replies. initViews must run first to wire the views. Then
 * bind, given a first page that was already fetched, or bindDynamic, which only starts the refresh
 * indicator, installs new adapters over the comments and wonderfulComments lists. Paging state
 * lives in page and totalCount: loadComments requests page + 1, onCommentsLoaded appends the rows
 * and advances page, and reload sets both back to zero. A new comment triggers a full reload,
 * while a successful reply re-fetches only the page holding the replied row and overwrites it in
 * place.
 */
package com.zenbevia.android.common_business_module.comment.moudle;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.adapter.CommentAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.CommentBean;
import com.zenbevia.android.bean.gson.CommentListBean;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.data.CommentApi;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.util.ArrayList;

import listener.EmoticonClickListener;
import app.db.UserSession;
import sj.keyboard.EmoticonsKeyBoard;
import sj.keyboard.module.c_2;
import sj.keyboard.widget.FuncLayout;
import softkeyboard.SoftKeyboardUtils;

public class CommentPanel implements FuncLayout.b_2, EmoticonsKeyBoard.c_2 {
    /**
     * Used both for requests and for mapping a row index to its page: row 45 lies on page 45 / 20
     * + 1 = 3.
     */
    public static final int PAGE_SIZE = 20;

    public interface CommentListener {
        void onLoaded(CommentListBean data);

        void onNoData();

        void onHasData();

        void onClose();
    }

    boolean expanded; //是否显示输入框及回复按钮
    String targetId;
    String targetType;
    public TextView countView;
    public NoScrollListView wonderfulList;
    public View wonderfulTitle;
    SwipeToLoadLayout swipeLayout;
    ListView listView; //普通评论
    CommentAdapter adapter; //普通评论适配器
    CommentAdapter wonderfulAdapter; //精彩评论适配器
    View headCommentView; //头部评论
    EmoticonsKeyBoard keyBoard;
    /**
     * Index into whichever list isWonderfulReply selects; set by onReplyClick and read again by
     * sendReply and, after a reply succeeds, by loadPageAt.
     */
    int replyPosition; //回复目标评论
    CommentListener listener; //评论加载完成后回调
    /**
     * Changed in place (clear, addAll, set) rather than replaced, then pushed to the adapter
     * through setItems or notifyDataSetChanged.
     */
    ArrayList<CommentBean> comments = new ArrayList<>();
    /**
     * Unlike comments, this field is reassigned to the parsed list in handleWonderful, and the new
     * list is then given to wonderfulAdapter through setItems.
     */
    ArrayList<CommentBean> wonderfulComments = new ArrayList<>();
    /**
     * Sent with every request and chosen by bind (false) or bindDynamic (true); it is also put
     * into the broadcast sent after a new comment is posted.
     */
    boolean isDynamic = false;
    private String title = "全部评论";
    //表情点击回调
    EmoticonClickListener emoticonListener = (o, actionType, isDelete) -> {
        if (isDelete) {
            c_2.b(keyBoard.getEtChat());
        } else {
            if (o == null) {
                return;
            }
            if (actionType == sj.keyboard.module.a_2.b) {
                boolean isEmoticonEntity = o instanceof sj.keyboard.data.a_2;
            } else {
                String content = null;
                if (o instanceof sj.keyboard.emoji.c_2) {
                    content = ((sj.keyboard.emoji.c_2) o).a;
                } else if (o instanceof sj.keyboard.data.a_2) {
                    content = ((sj.keyboard.data.a_2) o).a();
                }
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                int index = keyBoard.getEtChat().getSelectionStart();
                Editable editable = keyBoard.getEtChat().getText();
                editable.insert(index, content);
            }
        }
    };
    //精彩评论回复点击监听
    CommentAdapter.OnReplyClickListener wonderfulReplyListener = new CommentAdapter.OnReplyClickListener() {
        @Override
        public void onReplyClick(View v, int pos) {
            CommentPanel.this.onReplyClick(true, v, pos);
        }
    };
    //普通评论回复点击监听
    CommentAdapter.OnReplyClickListener commentReplyListener = new CommentAdapter.OnReplyClickListener() {
        @Override
        public void onReplyClick(View v, int pos) {
            CommentPanel.this.onReplyClick(false, v, pos);
        }
    };
    /**
     * Makes the send button call sendReply instead of posting a new comment; set by onReplyClick
     * and cleared only after a reply succeeds.
     */
    private boolean isReplying = false;
    private boolean isWonderfulReply = false;

    /**
     * Counts the non-empty pages loaded since the last reset. The next request asks for page + 1,
     * and onCommentsLoaded treats page == 0 as a refresh that clears the list.
     */
    int page = 0; //当前加载到第几页
    /**
     * Zero means the total is not known yet, and while it is zero the end-of-list check in
     * loadComments never blocks a request.
     */
    int totalCount = 0; //评论总数量
    boolean isOpen = false; //当前是否打开

    BaseActivity activity;

    public CommentPanel(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears both the pull-to-refresh and the load-more indicator, since refresh and load-more
     * share the same response path.
     */
    private void stopRefresh() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Merges one fetched page. On page 0 it clears the list and calls onLoaded before appending,
     * and a non-empty page advances page and updates the count header. Example: a first response
     * with 20 rows and total "57" leaves page = 1, totalCount = 57 and the header "全部评论（57）", and
     * also refreshes the featured list. A null or empty page, including an empty load-more page,
     * hides the comment header and reports onNoData.
     */
    private void onCommentsLoaded(boolean scrollToTop, CommentListBean data) {
        boolean nodata = true;
        if (data != null) {
            if (page == 0) { //如果是刷新操作，首先清空当前列表
                comments.clear();
                if (listener != null) { //第一页数据时，回调onLoaded
                    listener.onLoaded(data);
                }
            }
            if (data.getData() != null && data.getData().size() > 0) {
                comments.addAll(data.getData());
                page++; //当前页要+1
                // The string total sent with each page is parsed again every time, so the count
                // follows the server's latest value.
                totalCount = CommonUtils.toInt(data.getTotal());
                countView.setText(title + "（" + totalCount + "）");
                nodata = false;
            } else {
                countView.setText(title);
            }
            int last = listView.getLastVisiblePosition(); //记录当前显示的最后一个位置
            adapter.setItems(comments);
            if (scrollToTop) { //滚动到评论列表开头
                // Position 0 is the head view added in initViews, so position 1 is the first
                // comment row.
                if (last > 1) { //已滚过第2项，滚动到第2项并留出20dp偏移
                    listView.smoothScrollToPositionFromTop(1, DisplayUtils.dpToPx(activity, 20.0));
                } else { //否则滚动到下一项
                    listView.smoothScrollToPosition(last + 1);
                }
            } else if (page > 1 && last != 0 && (last < comments.size())) { //加载更多时，记录当前位置并滚动到当前位置的下一位置
                listView.smoothScrollToPosition(last + 1);
            }
            // page was just incremented, so page == 1 means this was the first non-empty page
            // after a reset.
            if (page == 1) {//只有加载第一页时，才加载精彩回复
                handleWonderful(data);
            }
        }
        if (nodata) { //如果没有数据
            headCommentView.setVisibility(View.GONE); //隐藏评论头
            notifyNoData();
        } else {//如果有数据
            headCommentView.setVisibility(View.VISIBLE); //显示评论头
            notifyHasData();
        }
    }

    /**
     * Focus plus interception lets the nested featured list take touches until the touch listener
     * set in initViews turns interception off. The title view is shown only while featured
     * comments remain.
     */
    private void handleWonderful(CommentListBean data) {
        if (data.getWonderful() != null && data.getWonderful().size() > 0) {
            //如果有精彩评论，则更新精彩评论列表
            wonderfulComments = data.getWonderful();
            wonderfulAdapter.setItems(wonderfulComments);
            //如果有精彩评论，把精彩评论的列表自动获取焦点
            wonderfulList.requestFocus();
            //并设置为拦截触摸事件
            wonderfulList.setIntercept(true);
        } else { //如果没有精彩评论，则清空精彩评论列表
            wonderfulComments.clear(); //精彩评论集为空
            wonderfulAdapter.setItems(wonderfulComments); //重新设置数据
        }
        wonderfulTitle.setVisibility(wonderfulComments.size() > 0 ? View.VISIBLE : View.GONE);
    }

    //根据id获取该id所处的位置
    private int indexOfComment(String id, ArrayList<CommentBean> comments) {
        if (comments != null) {
            for (int index = 0; index < comments.size(); index++) {
                if (id.equals(comments.get(index).getId())) {
                    return index;
                }
            }
        }
        return -1;
    }

    //加载一页评论数据
    private void loadComments(boolean scrollToTop) {
        //如果评论数量不为0，且当前集合大于等于总数，则不能再加载了
        if (totalCount != 0 && (comments != null && comments.size() >= totalCount)) {
            // Example: with totalCount 57 and 60 rows loaded, no request is sent; while totalCount
            // is 0 the check never blocks a request.
            stopRefresh();
            CommonUtils.showToast(activity, activity.getResources().getString(R.string.finish));
        } else {
            // Asks for page + 1, so the first call after reload fetches page 1, and
            // onCommentsLoaded then decides whether the rows replace or extend the list.
            CommentApi.getCommentPage(activity, isDynamic, targetType, targetId, page + 1, PAGE_SIZE, new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String response) throws Exception {
                    // The indicators stop before parsing, so they are already stopped even when
                    // fromJson throws on a malformed response.
                    stopRefresh();
                    CommentListBean comment = new Gson().fromJson(response, CommentListBean.class);
                    onCommentsLoaded(scrollToTop, comment);
                }

                @Override
                public void onError(Exception e) {
                    stopRefresh();
                    CommonUtils.showToast(activity, "获取评论列表失败~");
                }
            });
        }
    }

    /**
     * Setting page to 0 makes the next response clear the list, and setting totalCount to 0
     * bypasses the end-of-list check, so a request is always sent.
     */
    private void reload(boolean scrollToTop) {
        page = 0;
        totalCount = 0;
        loadComments(scrollToTop);
    }

    /**
     * pos indexes the list chosen by the flag; the hint shows the target's username and the soft
     * keyboard opens on the chat field. The selection holds until a reply succeeds or another
     * reply button is clicked.
     */
    private void onReplyClick(boolean wonderful, View v, int pos) {
        isWonderfulReply = wonderful;
        ArrayList<CommentBean> items = isWonderfulReply ? wonderfulComments : comments;
        CommentBean bean = items.get(pos);
        keyBoard.getEtChat().setHint("回复" + bean.getUser().getUsername() + ":");
        replyPosition = pos;
        isReplying = true;
        SoftKeyboardUtils.openSoftKeyboard(keyBoard.getEtChat());
    }

    /**
     * Re-fetches the page that targetPosition falls in and overwrites the rows of comments that
     * page covers, leaving page and totalCount alone. Example: targetPosition 45 gives pageNumber
     * 3. Unless linked is true, it may also call itself once more with linked = true, so it never
     * goes deeper than one extra call. The checks after the request run at once against the
     * current lists, not after the response arrives.
     */
    private void loadPageAt(boolean linked, int targetPosition) {
        final int pageNumber = targetPosition / PAGE_SIZE + 1;
        CommentApi.getCommentPage(activity, isDynamic, targetType, targetId, pageNumber, PAGE_SIZE, new OkDownloader.DownloadCallback() {
            @Override
            public void onFinished(String response) throws Exception {
                stopRefresh();
                CommentListBean comment = new Gson().fromJson(response, CommentListBean.class);
                //更新回复评论
                if (comment != null && comment.getData() != null && comment.getData().size() > 0) {
                    if (pageNumber > 0) {
                        // Example: pageNumber 3 with 20 fetched rows while only 50 rows are held
                        // writes indices 40 to 49 only.
                        for (int index = 0; index < comment.getData().size() && (pageNumber - 1) * PAGE_SIZE + index < comments.size(); index++) {
                            // Overwrites rows (pageNumber - 1) * 20 onward, only those that
                            // comments already holds.
                            comments.set((pageNumber - 1) * PAGE_SIZE + index, comment.getData().get(index));
                        }
                        adapter.notifyDataSetChanged();
                        if (pageNumber == 1) {//只有加载第一页时，才加载精彩回复
                            handleWonderful(comment);
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                stopRefresh();
                CommonUtils.showToast(activity, "获取评论列表失败~");
            }
        });
        if (!linked) {
            // Page 1 is excluded here because re-fetching page 1 already rebuilds the featured
            // list through handleWonderful.
            if (!isWonderfulReply && (pageNumber != 1 && wonderfulComments.size() > 0)) {
                String commentId = comments.get(targetPosition).getId();
                int targetIndex = indexOfComment(commentId, wonderfulComments);
                if (targetIndex != -1) {
                    loadPageAt(true, targetIndex);
                }
            }
            if (isWonderfulReply) {
                String commentId = wonderfulComments.get(targetPosition).getId();
                int targetIndex = indexOfComment(commentId, comments);
                // Only indices of 20 or above, which lie beyond page 1, trigger the extra fetch.
                if (targetIndex != -1 && targetIndex >= PAGE_SIZE) {
                    loadPageAt(true, targetIndex);
                }
            }
        }
    }

    /**
     * Uses the list and row saved by onReplyClick; a null row or an empty id sends nothing and
     * shows no message. Success means error code "0": the replied page is then reloaded, the hint
     * and text are reset and reply mode ends, while a failure keeps both the typed text and the
     * reply target.
     */
    private void sendReply(String message) {
        ArrayList<CommentBean> items = isWonderfulReply ? wonderfulComments : comments;
        CommentBean bean = items.get(replyPosition);
        if (bean != null && CommonUtils.isNotEmpty(bean.getId())) {
            CommentApi.replyComment(activity, isDynamic, targetType, targetId, message, bean.getId(), new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String response) throws Exception {
                    ResultBean result = new Gson().fromJson(response, ResultBean.class);
                    if (result != null && CommonUtils.isNotEmpty(result.getError()) && (result.getError().equals("0"))) {
                        CommonUtils.showToast(activity, "回复成功");
                        // replyPosition is read when the response arrives, so it must still point
                        // at the replied row; a reply click made before then would move it.
                        loadPageAt(false, replyPosition);
                        keyBoard.B();
                        keyBoard.getEtChat().setHint("说两句吧~");
                        keyBoard.getEtChat().setText("");
                        isReplying = false;
                    } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                        CommonUtils.showToast(activity, "回复失败:" + result.getMsg());
                    } else {
                        CommonUtils.showToast(activity, "回复失败!");
                    }
                }

                @Override
                public void onError(Exception e) {
                    CommonUtils.showToast(activity, "回复失败!");
                }
            });
        }
    }

    //绑定普通（非动态）评论列表
    public void bind(String targetId, String targetType, CommentListBean listBean, CommentListener listener) {
        // Takes a first page that was already fetched and passes it through onCommentsLoaded with
        // page reset to 0, so the list is cleared and the listener gets onLoaded. Needs the views
        // from initViews, and the expanded flag held at this moment sets reply visibility in the
        // new adapters.
        isDynamic = false;
        this.targetId = targetId;
        this.targetType = targetType;
        this.listener = listener;
        page = 0;
        totalCount = 0;
        adapter = new CommentAdapter(activity, isDynamic, targetType, targetId, comments, commentReplyListener, expanded);
        listView.setAdapter(adapter);
        wonderfulAdapter = new CommentAdapter(activity, isDynamic, targetType, targetId, wonderfulComments, wonderfulReplyListener, expanded);
        wonderfulList.setAdapter(wonderfulAdapter);
        //加载评论
        onCommentsLoaded(false, listBean);
    }

    //没有评论数据时回调
    public void notifyNoData() {
        if (listener != null) {
            listener.onNoData();
        }
    }

    //设置是否显示输入框及回复按钮
    public void setExpanded(boolean expanded) {
        // Needs keyBoard from initViews. Adapters created later take the stored flag in their
        // constructors, while adapters that already exist are updated and redrawn here.
        this.expanded = expanded;
        keyBoard.getMainLayout().setVisibility(expanded ? View.VISIBLE : View.GONE);
        if (adapter != null) {
            adapter.setReplyVisible(expanded);
            adapter.notifyDataSetChanged();
        }
        if (wonderfulAdapter != null) {
            wonderfulAdapter.setReplyVisible(expanded);
            wonderfulAdapter.notifyDataSetChanged();
        }
    }

    public void close() {
        // Only clears isOpen and notifies the listener; the list contents and paging state are
        // kept.
        isOpen = false;
        if (listener != null) {
            listener.onClose();
        }
    }

    //有评论数据时回调
    public void notifyHasData() {
        if (listener != null) {
            listener.onHasData();
        }
    }

    //初始化控件
    public void initViews(final TextView countView, EmoticonsKeyBoard keyBoard, SwipeToLoadLayout swipeLayout, View headView, ListView listView, NoScrollListView wonderfulList, View wonderfulTitle) {
        // Must run before bind, bindDynamic or any load, since the other methods use these views.
        // The head view is added as a list header and so takes list position 0; its comment header
        // stays hidden until onCommentsLoaded finds data.
        this.countView = countView;
        this.keyBoard = keyBoard;
        this.listView = listView;
        this.wonderfulList = wonderfulList;
        this.wonderfulTitle = wonderfulTitle;
        this.swipeLayout = swipeLayout;

        headCommentView = headView.findViewById(R.id.head_comment);
        this.listView.addHeaderView(headView);
        headCommentView.setVisibility(View.GONE);

        // A touch on the featured list turns its interception off. If the list still holds focus
        // from handleWonderful, the focus is cleared and the same event is dispatched again to it.
        // Returning false leaves normal touch handling in place.
        this.wonderfulList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.logMessage("mWonderfulListView onTouch:" + wonderfulList.isFocusable() + ":" + wonderfulList.isFocused());
                wonderfulList.setIntercept(false);
                if (wonderfulList.isFocused()) {
                    wonderfulList.clearFocus(); //取消精彩评论焦点
                    wonderfulList.dispatchTouchEvent(event); //重新分发触摸事件
                }
                keyBoard.B();
                return false;
            }
        });

        keyBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyBoard.B();
            }
        });
        keyBoard.setAdapter(c_2.c(activity, emoticonListener));

        // The panel registers itself for both keyboard callback interfaces; the matching overrides
        // at the end of the class do nothing.
        keyBoard.t(this);
        keyBoard.setOnEmoticonListener(this);

        keyBoard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending requires a logged-in user id; without one the login screen opens and
                // nothing is sent, and the typed text stays.
                if (!CommonUtils.isNotEmpty(UserSession.getUserId(activity))) {
                    LoginActivityV1.start(activity);
                    CommonUtils.showToast(activity, "请先登录~");
                } else {
                    String content = keyBoard.getEtChat().getText().toString();
                    if (CommonUtils.isNotEmpty(content)) {
                        // The isReplying flag set by onReplyClick sends the text as a reply;
                        // otherwise it is posted as a new comment.
                        if (isReplying) { //回复评论
                            sendReply(content);
                        } else { //普通评论
                            CommentApi.addComment(activity, isDynamic, targetType, targetId, content, new OkDownloader.DownloadCallback() {
                                @Override
                                public void onFinished(String response) throws Exception {
                                    ResultBean result = new Gson().fromJson(response, ResultBean.class);
                                    if (result != null && CommonUtils.isNotEmpty(result.getError()) && (result.getError().equals("0"))) {
                                        CommonUtils.showToast(activity, "发表评论成功~");
                                        // A new comment triggers reload(true), which restarts at
                                        // page 1 and scrolls toward the top, and then the
                                        // ADD_COMMENT broadcast is sent.
                                        reload(true);
                                        Intent intent = new Intent("ADD_COMMENT");
                                        intent.putExtra("isDynamic", isDynamic);
                                        intent.putExtra("id", targetType);
                                        activity.sendBroadcast(intent);
                                        keyBoard.getEtChat().setText("");
                                        keyBoard.B();
                                    } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                        CommonUtils.showToast(activity, "发表评论失败:" + result.getMsg());
                                    } else {
                                        CommonUtils.showToast(activity, "发表评论失败!");
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    CommonUtils.showToast(activity, "发表评论失败~");
                                }
                            });
                        }
                    } else {
                        CommonUtils.showToast(activity, "请输入内容~");
                    }
                }
            }
        });
    }

    //点击“回复”时不拦截；触摸点位于表情框上方时收起键盘
    public boolean interceptTouch(boolean intercepted, View v, MotionEvent event) {
        // The caller passes its own intercept decision, and a TextView whose text is exactly "回复"
        // always yields false. Otherwise an intercepted touch whose raw y lies above the top of
        // the keyboard's main layout calls B() on the keyboard; example: layout top 1500 and touch
        // y 900. The flag is returned as decided.
        if (v instanceof TextView && ((TextView) v).getText().equals("回复")) {
            intercepted = false;
        }
        if (intercepted) {//判断触摸坐标是否位于表情框上方
            int[] location = new int[]{0, 0};
            keyBoard.getMainLayout().getLocationInWindow(location);
            int top = location[1];
            int y = (int) event.getRawY();
            if (y < top) {
                keyBoard.B();
            }
        }
        return intercepted;
    }

    //当某个评论支持数发生变化时更新ui
    public void updateSupports(Intent data) {
        String commentId = data.getStringExtra(""); // the key CommentAdapter puts the comment's id under
        String supportNum = data.getStringExtra("supports");
        // Nothing runs until a target is bound and targetType is set. Each list is searched for
        // the first row with this id; that row's support value is updated, and its adapter is
        // redrawn only if the row is visible.
        if (targetType != null) {
            for (int index = 0; index < comments.size(); index++) {
                if (commentId.equals(comments.get(index).getId())) {
                    comments.get(index).setSupport(supportNum);
                    // Visible positions count the header view, so subtracting the header count
                    // maps them to indices in comments. Example: first visible position 3 with one
                    // header gives start 2.
                    int start = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
                    int end = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
                    if (index >= start && index <= end) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
            for (int index = 0; index < wonderfulComments.size(); index++) {
                if (commentId.equals(wonderfulComments.get(index).getId())) {
                    wonderfulComments.get(index).setSupport(supportNum);
                    // The featured list has no header view, so its positions map directly to
                    // indices.
                    int start = wonderfulList.getFirstVisiblePosition();
                    int end = wonderfulList.getLastVisiblePosition();
                    if (index >= start && index <= end) {
                        wonderfulAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    //绑定动态 评论列表
    public void bindDynamic(String targetId, CommentListener listener) {
        // Prepares for a dynamic target without fetching: it resets paging, installs new adapters
        // and only shows the refresh indicator. No request is sent here; refresh() or loadMore()
        // loads the data.
        isDynamic = true;
        this.targetType = targetId;
        this.listener = listener;
        page = 0;
        totalCount = 0;
        adapter = new CommentAdapter(activity, isDynamic, targetType, this.targetId, comments, commentReplyListener, expanded);
        listView.setAdapter(adapter);
        wonderfulAdapter = new CommentAdapter(activity, isDynamic, targetType, this.targetId, wonderfulComments, wonderfulReplyListener, expanded);
        wonderfulList.setAdapter(wonderfulAdapter);
        swipeLayout.setRefreshing(true);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * This override and the two other keyboard callback overrides below have empty bodies, so
     * those events are ignored.
     */
    @Override
    public void K(int i) {

    }

    @Override
    public void t() {

    }

    public void open() {
        // Only sets the flag; it neither loads nor shows anything.
        isOpen = true;
    }

    public void loadMore() {
        // Appends the next page, but refuses and shows the finished message once the known total
        // has been reached.
        loadComments(false);
    }

    public void refresh() {
        // Restarts from page 1 and replaces the list without scrolling to the top.
        reload(false);
    }

    @Override
    public void k() {

    }
}

/*
 * Renders each comment row of a list: the author's name, avatar and VIP badge, the time, the text,
 * the like count and icon, a reply button, and the nested replies with their own controls. getView
 * inflates a row once and stores a CommentViewHolder in the view's tag, and bindView reads that
 * tag to fill the row for the given position. Likes are recorded locally through LikeManager,
 * announced with a broadcast and then sent to CommentApi. Deleting a comment or a reply through
 * CommentControllerDialog posts a CommentEventBean on EventBus. Several handlers cast context to
 * BaseActivity, so the adapter must be created with such an activity.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.CommentBean;
import com.zenbevia.android.bean.gson.ReplyBean;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.tv.list.CommentEventBean;
import com.zenbevia.android.data.CommentApi;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.ui.self.dialog.CommentControllerDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import org.greenrobot.eventbus.EventBus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import like.LikeManager;
import app.db.UserSession;

public class CommentAdapter extends ContentListAdapter {

    /**
     * Loaded once in the constructor; bindView compares its uid with each comment and reply author
     * to decide whether that row's more button appears.
     */
    private UserBean currentUser;
    /**
     * Controls only the reply button: when false the button is made INVISIBLE rather than GONE, so
     * it keeps its space in the row.
     */
    boolean replyVisible;

    public void setReplyVisible(boolean visible) {
        replyVisible = visible;
    }

    OnReplyClickListener replyListener;

    /**
     * These are passed unchanged to CommentApi.supportComment together with the liked comment's
     * id.
     */
    String contentId;
    String contentType;
    boolean isTvContent;

    public CommentAdapter(Context context, boolean isTvContent, String contentId, String contentType, ArrayList items, OnReplyClickListener replyListener, boolean replyVisible) {
        super(context, items);

        this.replyVisible = replyVisible;
        this.contentId = contentId;
        this.contentType = contentType;
        this.isTvContent = isTvContent;

        this.replyListener = replyListener;

        currentUser = UserSession.loadCurrentUser(context);
    }

    /**
     * Fills a row that getView has already tagged with a CommentViewHolder. The click handlers
     * capture the comment and the holder as finals, so each rebind installs fresh listeners for
     * the new position.
     */
    public void bindView(View view, int position) {
        final CommentAdapter.CommentViewHolder holder = (CommentAdapter.CommentViewHolder) view.getTag();
        // Items is untyped here, so each entry is cast to CommentBean; a null entry skips
        // everything except the top divider.
        final CommentBean comment = (CommentBean) items.get(position);
        if (comment != null) {
            if (comment.getUser() != null) {
                holder.username.setText(comment.getUser().getUsername());
                holder.username.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PersonActivity.start(context, comment.getUser().getUid());
                    }
                });
                ImageLoader2.load(context, comment.getUser().getAvatar(), holder.avatar);
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PersonActivity.start(context, comment.getUser().getUid());
                    }
                });
                holder.vipView.updateVip(comment.getUser().getModelid());

                // Visibility changes only when a logged-in uid is known; otherwise the button
                // keeps whatever state the inflated or recycled view already had.
                if (currentUser != null && CommonUtils.isNotEmpty(currentUser.getUid())) {
                    if (currentUser.getUid().equals(comment.getUser().getUid())) {
                        holder.moreButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.moreButton.setVisibility(View.GONE);
                    }
                }
            }

            holder.time.setText(comment.getFrendly_time());
            holder.content.setText(comment.getContent());
            holder.replyText.setVisibility(replyVisible ? View.VISIBLE : View.INVISIBLE);
            holder.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.replyText.setFocusable(true);
                    holder.replyText.requestFocus();
                    if (replyListener != null) {
                        // the listener gets the whole item view, not the clicked reply text
                        replyListener.onReplyClick(view, position);
                    }
                }
            });

            // The like icon and the count color follow LikeManager's local record for this comment
            // id, not any field of the comment itself.
            holder.supportCount.setText(comment.getSupport());
            boolean isZaned = LikeManager.isLiked(context, comment.getId());
            holder.supportIcon.setImageResource(isZaned ? R.drawable.icon_zaned : R.drawable.icon_unzaned);
            holder.supportCount.setTextColor(isZaned ? 0xFF6A65E5 : 0xFF666666);
            holder.supportIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Liking requires a stored user id; without one, the tap opens the login
                    // screen instead.
                    if (CommonUtils.isNotEmpty(UserSession.getUserId(context))) {

                        // Checked again at tap time because the state read during binding may be
                        // stale; tapping an already liked comment again does nothing.
                        boolean isZaned = LikeManager.isLiked(context, comment.getId());
                        Logger.logMessage("isZaned:" + isZaned + ":" + comment.getContent());
                        if (!isZaned) {
                            String id = comment.getId();
                            // The new count is the displayed count plus one, e.g. support "12"
                            // gives 13. This value goes only into the broadcast; the comment
                            // object keeps its old count.
                            int support = CommonUtils.toInt(comment.getSupport()) + 1;

                            // The like is marked before the request is sent, so it stays set
                            // locally even if the server call fails; errors and results are only
                            // logged.
                            LikeManager.markLiked(context, id);

                            // The updated count is broadcast for other parts of the app; this
                            // handler does not redraw the row itself.
                            Intent intent = new Intent("COMMENT_ZAN");
                            intent.putExtra("", id);
                            intent.putExtra("supports", String.valueOf(support));

                            context.sendBroadcast(intent);

                            CommentApi.supportComment((BaseActivity) context, isTvContent, contentId, contentType, comment.getId(), new OkDownloader.DownloadCallback() {

                                @Override
                                public void onError(Exception ex) {
                                    Logger.logMessage(ex.getMessage() + "");
                                }

                                @Override
                                public void onFinished(String result) throws Exception {
                                    Logger.logMessage("result:" + result);
                                }
                            });

                        }

                    } else {
                        LoginActivityV1.start((BaseActivity) context);
                    }
                }
            });

            // Opens the controller dialog for the comment's own id and text. On success, a
            // CommentEventBean with flag 1 goes to EventBus so listeners can react, followed by a
            // toast.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String commentId = comment.getId();
                    String content = comment.getContent();
                    CommentControllerDialog dialog = new CommentControllerDialog((BaseActivity) context, commentId, content);
                    dialog.setActionListener(new CommentControllerDialog.CommentActionListener() {

                        @Override
                        public void onSuccess() {
                            CommentEventBean commentEventBean = new CommentEventBean();
                            commentEventBean.setFlag(1);
                            EventBus.getDefault().post(commentEventBean);
                            CommonUtils.showToast(context, "\u8bc4\u8bba\u5220\u9664\u6210\u529f");
                        }

                        @Override
                        public void onFailed() {
                            CommonUtils.showToast(context, "");
                        }
                    });
                    dialog.show();
                }
            });

            ArrayList<ReplyBean> replyBeans = comment.getReplylist();

            // Rows are recycled, so reply views left from a previous binding are cleared before
            // the current replies are added.
            holder.replyContainer.removeAllViews();
            if (replyBeans != null) {

                for (final ReplyBean bean : replyBeans) {
                    // Each reply gets a freshly inflated view and is followed by a white spacer of
                    // height p24, so the container holds item, spacer, item, spacer and so on.
                    View replyItem = LayoutInflater.from(context).inflate(R.layout.item_reply, null);
                    TextView textView = (TextView) replyItem.findViewById(R.id.text);
                    ImageView moreView = (ImageView) replyItem.findViewById(R.id.more);

                    String user = bean.getUsername();
                    String text = user + "" + bean.getContent();
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    // Colors the name blue and up to six following characters grey, with Math.min
                    // keeping the grey span inside the text. E.g. user "amy" with content "hi"
                    // gives a length of 5, so the grey span runs from 3 to min(9, 5) = 5.
                    style.setSpan(new ForegroundColorSpan(0xFF0C73C2), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new ForegroundColorSpan(0xFF666666), user.length(), Math.min(user.length() + 6, text.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textView.setText(style);

                    View divider = new View(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelOffset(R.dimen.p24));
                    divider.setBackgroundResource(R.color.white);
                    // Tapping a reply opens its author's profile.
                    replyItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            PersonActivity.start(context,bean.getUser().getUid());
                        }
                    });
                    // Same rule as the comment's more button, except that a hidden reply button is
                    // INVISIBLE and keeps its space.
                    if (currentUser != null && CommonUtils.isNotEmpty(currentUser.getUid())) {
                        if (currentUser.getUid().equals(bean.getUser().getUid())) {
                            moreView.setVisibility(View.VISIBLE);
                        } else {
                            moreView.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Same delete flow as the comment's more button, applied to the reply's id and
                    // content.
                    moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String commentId = bean.getId();
                            String content = bean.getContent();
                            CommentControllerDialog dialog = new CommentControllerDialog((BaseActivity) context, commentId, content);
                            dialog.setActionListener(new CommentControllerDialog.CommentActionListener() {

                                @Override
                                public void onSuccess() {
                                    CommentEventBean commentEventBean = new CommentEventBean();
                                    commentEventBean.setFlag(1);
                                    EventBus.getDefault().post(commentEventBean);
                                    CommonUtils.showToast(context, "\u8bc4\u8bba\u5220\u9664\u6210\u529f");
                                }

                                @Override
                                public void onFailed() {
                                    CommonUtils.showToast(context, "");
                                }
                            });
                            dialog.show();
                        }
                    });
                    holder.replyContainer.addView(replyItem);

                    holder.replyContainer.addView(divider, params);

                }

            }
            // A missing or empty reply list hides the whole reply block.
            if (replyBeans == null || replyBeans.size() == 0) {
                holder.replyLayout.setVisibility(View.GONE);
            } else {
                // Drops the spacer after the last reply. E.g. two replies make four children, and
                // removing index 3 leaves item, spacer, item.
                holder.replyContainer.removeViewAt(holder.replyContainer.getChildCount() - 1);
                holder.replyLayout.setVisibility(View.VISIBLE);
            }

        }

        // The top line is hidden only on the first row, so it separates consecutive comments.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated only when the list offers none to recycle; the holder caches the
        // child lookups so later binds skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_comment, null);

            CommentAdapter.CommentViewHolder holder = new CommentAdapter.CommentViewHolder();
            holder.username = (TextView) view.findViewById(R.id.username);
            holder.avatar = (CircleImageView) view.findViewById(R.id.avator);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.replyContainer = (LinearLayout) view.findViewById(R.id.replycontentlayout);
            holder.supportIcon = (ImageView) view.findViewById(R.id.support);
            holder.supportCount = (TextView) view.findViewById(R.id.count);
            holder.replyText = (TextView) view.findViewById(R.id.reply);
            holder.replyLayout = view.findViewById(R.id.replylayout);
            holder.vipView = (VipView) view.findViewById(R.id.vip);
            holder.divider = view.findViewById(R.id.line);
            holder.moreButton = (ImageView) view.findViewById(R.id.more);

            view.setTag(holder);
        }

        // Binding runs on every call, recycled or new, so the row shows the current position's
        // data.
        bindView(view, position);

        return view;
    }

    /**
     * Holds the child views of one comment row; it lives in the row's tag from getView to
     * bindView.
     */
    public class CommentViewHolder {
        public CircleImageView avatar;
        public TextView username;
        public TextView time;
        public TextView content;
        public LinearLayout replyContainer;
        public ImageView supportIcon;
        public TextView supportCount;
        public TextView replyText;
        public View replyLayout;
        public VipView vipView;
        public View divider;
        public ImageView moreButton;
    }

    /**
     * Receives the whole row view and its position when the reply button is tapped.
     */
    public interface OnReplyClickListener {
        void onReplyClick(View view, int position);
    }

}

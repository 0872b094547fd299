/*
 * Builds list rows for a feed of DynamicBean entries, choosing one of seven row layouts from each
 * entry's type string. getView inflates a layout only for a fresh row, caches its child views in a
 * ViewHolder tag and sets margins for list or detail mode. Every call then binds the poster
 * header, the like and comment counters, an owner-only delete button and the view for that type.
 * The detailMode flag is fixed at construction. In list mode text is clamped with an expand toggle
 * and a tap opens the detail screen; in detail mode text is shown in full and the row does not
 * navigate. removeItem and incrementComments change entries by id and redraw the list.
 */
package com.zenbevia.android.adapter.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.DynamicContentActivity;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.dynamic.DynamicBean;
import com.zenbevia.android.bean.gson.dynamic.ObjectBean;
import com.zenbevia.android.common_business_module.comment.activity.CommentActivity;
import com.zenbevia.android.ui.dynamic.DynamicAlbumView;
import com.zenbevia.android.ui.dynamic.DynamicLiveView;
import com.zenbevia.android.ui.dynamic.DynamicPicLayout;
import com.zenbevia.android.ui.dynamic.DynamicScoreView;
import com.zenbevia.android.ui.dynamic.DynamicSongView;
import com.zenbevia.android.ui.dynamic.DynamicTvView;
import com.zenbevia.android.ui.dynamic.DynamicUrlView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.ui.self.dialog.DeleteDynamicDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import likes.LikeManager;
import app.router.UriRouter;
import app.db.UserSession;

public class DynamicAdapter extends ContentListAdapter<DynamicBean> {

    /**
     * Action of the broadcast sent after a local like; its extras are "id" and "likes", the new
     * count as a string.
     */
    public static final String ACTION_ZAN = "DYNAMIC_ZAN";

    /**
     * False with the two-argument constructor; applyMargins reads it only when a row is first
     * inflated, while the bind steps read it on every call.
     */
    private boolean detailMode;

    /**
     * The context must be a BaseActivity, because the click handlers cast it to open screens,
     * dialogs and requests, and isTextOverflow casts it to Activity.
     */
    public DynamicAdapter(Context context, ArrayList<DynamicBean> items) {
        super(context, items);
    }

    public DynamicAdapter(Context context, ArrayList<DynamicBean> items, boolean detailMode) {
        super(context, items);
        this.detailMode = detailMode;
    }

    /**
     * getItemViewType returns 0 to 6, or -1; -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so the
     * list does not recycle rows of an unknown type.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    /**
     * Maps the entry's type string to a layout index; the plain, share_, favorite_ and comment_
     * variants of one kind share a layout, so "share_qudan" and "qudan" both give 4. A null or
     * empty list, a null entry, a null type or an unlisted string gives -1.
     */
    @Override
    public int getItemViewType(int position) {
        final int TYPE_NEWS = 0; //资讯、链接
        final int TYPE_ZHENGQU = 1; //整曲
        final int TYPE_QUPU = 2; //曲谱
        final int TYPE_JIEMU = 3; //栏目
        final int TYPE_ALBUM = 4; //专辑/普单/电台/曲单/专栏/视频
        final int TYPE_SAY = 5; //说说、日记
        final int TYPE_LIVE = 6; //直播

        if (items != null && items.size() > 0 && items.get(position) != null && items.get(position).getType() != null) {
            switch (items.get(position).getType()) {
                case "news":
                case "share_url":
                case "favorite_news":
                case "comment_news":
                    return TYPE_NEWS;
                case "zhengqu":
                case "share_zhengqu":
                case "comment_zhengqu":
                    return TYPE_ZHENGQU;
                case "qupu":
                case "share_qupu":
                case "comment_qupu":
                    return TYPE_QUPU;
                case "jiemu":
                case "share_jiemu":
                case "comment_jiemu":
                    return TYPE_JIEMU;
                case "pudan": //普单
                case "qudan": //曲单
                case "zhuanlan": //专栏
                case "video": //视频
                case "diantai": //电台
                case "share_pudan":
                case "share_qudan":
                case "share_zhuanlan":
                case "share_video":
                case "share_diantai":
                case "favorite_video":
                case "favorite_zhuanlan":
                case "favorite_pudan":
                case "favorite_qudan":
                case "favorite_diantai":
                    return TYPE_ALBUM;
                case "feed":
                case "diary":
                    return TYPE_SAY;
                case "live":
                case "share_live":
                case "buy_live":
                    return TYPE_LIVE;
            }
        }
        return -1;
    }

    /**
     * Inflation and view lookup happen only when convertView is null; binding runs on every call,
     * so state that one entry set on a recycled view stays there unless the next bind overwrites
     * it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        if (convertView == null) {
            final ViewHolder holder = new ViewHolder();
            switch (type) {
                // There is no break here: after the toast and the log, an unknown type falls
                // through to case 0 and gets the url layout, so convertView is never left null
                // below.
                case -1:
                    CommonUtils.showToast(context, "类型异常~");
                    Logger.logMessage("类型异常:"+(items.get(position) == null ? null : items.get(position).getType()+":"+items.get(position).getType_title())+":"+position);
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_url, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_song, null);
                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_score, null);
                    break;
                case 3:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_tv, null);
                    break;
                case 4:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_album, null);
                    break;
                case 5:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_say, null);
                    break;
                case 6:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_dynamic_live, null);
                    break;
            }

            // Each layout holds only some of these ids, and findViewById returns null for the
            // rest; this is why applyMargins and setContentVisibility check each field for null.
            holder.personLayout = convertView.findViewById(R.id.personlayout);
            holder.uname = convertView.findViewById(R.id.uname);
            holder.typeTitle = convertView.findViewById(R.id.type_title);
            holder.avatar = convertView.findViewById(R.id.avator);
            holder.vip = convertView.findViewById(R.id.vip);
            holder.time = convertView.findViewById(R.id.time);
            holder.zanNum = convertView.findViewById(R.id.zannum);
            holder.commentNum = convertView.findViewById(R.id.commentnum);
            holder.zanLayout = convertView.findViewById(R.id.zanlayout);
            holder.commentLayout = convertView.findViewById(R.id.commentlayout);
            holder.doLayout = convertView.findViewById(R.id.dolayout);

            holder.cname = convertView.findViewById(R.id.cname);
            holder.cavatar = convertView.findViewById(R.id.cavator);
            holder.cvip = convertView.findViewById(R.id.cvip);
            holder.userLayout = convertView.findViewById(R.id.userlayout);

            holder.belong = convertView.findViewById(R.id.belong);
            holder.belongLayout = convertView.findViewById(R.id.belonglayout);

            holder.sayLayout = convertView.findViewById(R.id.saylayout);
            holder.content = convertView.findViewById(R.id.content);
            holder.more = convertView.findViewById(R.id.more);
            holder.moreImg = convertView.findViewById(R.id.moreimg);
            holder.moreLayout = convertView.findViewById(R.id.morelayout);

            holder.zanImg = convertView.findViewById(R.id.zanimg);

            holder.dynamicUrl = convertView.findViewById(R.id.dynamic_url);
            holder.dynamicSong = convertView.findViewById(R.id.dynamic_song);
            holder.dynamicScore = convertView.findViewById(R.id.dynamic_score);
            holder.dynamicTv = convertView.findViewById(R.id.dynamic_tv);
            holder.dynamicAlbum = convertView.findViewById(R.id.dynamic_album);
            holder.dynamicPic = convertView.findViewById(R.id.dynamic_pic);
            holder.dynamicLive = convertView.findViewById(R.id.dynamic_live);

            // Margins are set once per inflated view, before it is tagged, using the detailMode
            // value in force at that moment.
            applyMargins(holder);

            convertView.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final DynamicBean bean = items.get(position);

        // An entry that is null or has an empty id returns at once, so a recycled view keeps the
        // previous entry's content and listeners.
        if (bean == null || !CommonUtils.isNotEmpty(bean.getId())) {
            return convertView;
        }

        // The else branch clears the header so that a recycled row does not keep the previous
        // poster's name, avatar or badge.
        if (bean.getUser() != null) {
            holder.uname.setText(bean.getUser().getUsername());
            ImageLoader2.loadWithPlaceholder(context, bean.getUser().getAvatar(), holder.avatar, R.drawable.default_avatar, null);
            holder.vip.updateVip(bean.getUser().getModelid());
        } else {
            holder.uname.setText("");
            holder.avatar.setImageResource(R.drawable.default_avatar);
            holder.vip.setVisibility(View.GONE);
        }
        holder.typeTitle.setText(bean.getType_title());
        // The user is checked again at tap time, so a header without a user does nothing when
        // tapped.
        holder.personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getUser() != null) {
                    PersonActivity.start(context, bean.getUser().getUid());
                }
            }
        });
        holder.time.setText(bean.getTime());

        // Counts above 99 collapse to "99 +"; otherwise the raw string is shown. For example,
        // "120" shows "99 +" and "7" shows "7".
        holder.zanNum.setText(CommonUtils.toInt(bean.getLikes()) > 99 ? "99 +" : bean.getLikes());
        boolean isLiked = LikeManager.isLiked(context, bean.getId());
        holder.zanImg.setImageResource(isLiked ? R.drawable.icon_zaned : R.drawable.icon_unzaned);
        holder.zanNum.setSelected(isLiked);
        holder.commentNum.setText(bean.getComments());

        // The handler below checks LikeManager again at tap time, so a further tap on an entry
        // that is already liked changes nothing.
        holder.zanLayout.setClickable(!isLiked);
        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to the login screen instead of liking.
                if (CommonUtils.isNotEmpty(UserSession.getUserId(context))) {

                    boolean isLiked = LikeManager.isLiked(context, bean.getId());
                    if (!isLiked) {
                        final String id = bean.getId();
                        // The new count comes from the bean's current string, so likes "5" becomes
                        // 6 and is stored back as "6". The like is recorded locally, the list is
                        // redrawn and the broadcast is sent, all before the request is made.
                        final int likes = CommonUtils.toInt(bean.getLikes()) + 1;

                        LikeManager.like(context, bean.getId());

                        // Writing into the list and redrawing updates the icon, the selected state
                        // and the 99+ text through the normal bind path.
                        items.get(position).setLikes(String.valueOf(likes));
                        notifyDataSetChanged();
                        Intent zanIntent = new Intent(ACTION_ZAN);
                        zanIntent.putExtra("id", id);
                        zanIntent.putExtra("likes", String.valueOf(likes));
                        context.sendBroadcast(zanIntent);

                        // The entry id is appended to the like endpoint, then ApiEndpoints adds
                        // the user parameters.
                        String url = ApiEndpoints.appendUserParams(context, ApiEndpoints.likeFeedUrl() + "&id=" + id);

                        ((BaseActivity) context).requestCached(url, new OkDownloader.DownloadCallback() {
                            @Override
                            public void onFinished(String result) throws Exception {

                            }

                            @Override
                            public void onError(Exception e) {
                                CommonUtils.showToast(context, "点赞失败~");
                            }
                        });
                    }

                } else {
                    LoginActivityV1.start((BaseActivity) context);
                }
            }
        });

        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentActivity.start82((BaseActivity) context, bean.getId());
            }
        });

        holder.doLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete dialog is opened with this entry's id; the button is visible only for
                // the poster's own entries, as decided below.
                DeleteDynamicDialog dialog = new DeleteDynamicDialog((BaseActivity) context, bean.getId());
                dialog.show();
            }
        });

        // Owner check: a user must be logged in, the entry must have a user, and the logged-in id
        // must equal that user's uid; a missing user hides the button.
        boolean isSelf = CommonUtils.isNotEmpty(UserSession.getUserId(context)) && bean.getUser() != null
                && UserSession.getUserId(context).equals(bean.getUser().getUid());
        holder.doLayout.setVisibility(isSelf ? View.VISIBLE : View.GONE);

        ObjectBean objectBean = bean.getData();

        // Without data the header stays bound and the type-specific views are hidden.
        if (objectBean == null) {
            convertView.setOnClickListener(null);
            setContentVisibility(holder, View.GONE);
            return convertView;
        }
        // Reset to visible on every bind, because a recycled row may have been hidden by the
        // no-data path above.
        setContentVisibility(holder, View.VISIBLE);

        // Types 0 to 3 fill their content view and the shared text; 1 to 3 also show the belong
        // line, 4 adds the data's own user, 5 chooses pictures by type and 6 fills the live view.
        switch (type) {
            case 0:
                holder.dynamicUrl.setData(objectBean);
                bindContent(holder, bean);
                break;
            case 1:
                holder.dynamicSong.setData(objectBean);
                bindContent(holder, bean);
                bindBelong(objectBean, holder.belongLayout, holder.belong);
                break;
            case 2:
                holder.dynamicScore.setData(objectBean);
                bindContent(holder, bean);
                bindBelong(objectBean, holder.belongLayout, holder.belong);
                break;
            case 3:
                holder.dynamicTv.setData(objectBean);
                bindContent(holder, bean);
                bindBelong(objectBean, holder.belongLayout, holder.belong);
                break;
            case 4:
                // isForwardType returns false outside detail mode, so in list mode the album view
                // always gets false.
                holder.dynamicAlbum.setData(objectBean, isForwardType(bean.getType()));
                bindContent(holder, bean);
                bindUser(holder, bean, bean.getData());
                break;
            case 5:
                bindContent(holder, bean);
                // A feed passes the whole data object to the picture layout. A diary wraps its
                // single image in a one-element list, or hides the picture layout when there is no
                // image.
                if ("feed".equals(bean.getType())) {
                    holder.dynamicPic.setData(objectBean);
                } else if ("diary".equals(bean.getType())) {
                    if (bean.getData() != null && bean.getData().getImage() != null) {
                        ArrayList<String> images = new ArrayList<>();
                        images.add(bean.getData().getImage());
                        holder.dynamicPic.setData(images);
                    } else {
                        holder.dynamicPic.setVisibility(View.GONE);
                    }
                }
                break;
            case 6:
                bindContent(holder, bean);
                holder.dynamicLive.setData(objectBean);
                break;
        }

        // isFastClick filters rapid repeat taps; in detail mode the listener is still set, but a
        // tap only logs.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastClick()) {
                    Logger.logMessage("is:"+detailMode);
                    if (!detailMode) {
                        DynamicContentActivity.start((BaseActivity) context, bean.getId());
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Shows the "所属栏目：" prefix followed by the belong title, with only the title part recoloured,
     * and hides the line when the data has no belong.
     */
    private void bindBelong(final ObjectBean objectBean, View belongLayout, TextView belongTextView) {
        if (objectBean.getBelong() != null) {
            belongLayout.setVisibility(View.VISIBLE);
            String belongContent = "所属栏目：" + objectBean.getBelong().getTitle();
            // The prefix is 5 characters long, so the colour range starts at index 5. A title
            // "ABC" gives length 8 and colours 5 to 8. With an empty title the length is exactly
            // 5, the call is skipped and the TextView keeps its earlier text.
            if (belongContent.length() > 5) {
                TextStyleUtils.setTextWithColorRange(belongTextView, belongContent, 5, belongContent.length(), Color.parseColor("#ff666666"));
            }

            if (CommonUtils.isNotEmpty(objectBean.getBelong().getId())) {
                belongLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UriRouter.launchModel(context, objectBean.getBelong().getModelid(), objectBean.getBelong().getTitle(), objectBean.getBelong().getId());
                    }
                });
            } else {
                // The listener is cleared so that a recycled row does not keep a link to the
                // previous entry's belong target.
                belongLayout.setOnClickListener(null);
            }
        } else {
            belongLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the data's own user on an album row, hidden when that user's uid matches the poster's.
     * Assumes both uids are set when their users are, since the comparison dereferences them.
     */
    private void bindUser(final ViewHolder holder, final DynamicBean dynamicBean, final ObjectBean objectBean) {
        if (objectBean.getUser() != null) {
            if (CommonUtils.isNotEmpty(objectBean.getUser().getUsername())) {
                holder.cname.setText(objectBean.getUser().getUsername());
            }
            holder.cvip.updateVip(objectBean.getUser().getModelid());
            ImageLoader2.loadWithPlaceholder(context, objectBean.getUser().getAvatar(), holder.cavatar, R.drawable.default_avatar, null);
            holder.userLayout.setVisibility(dynamicBean.getUser() != null && dynamicBean.getUser().getUid().equals(objectBean.getUser().getUid()) ? View.GONE : View.VISIBLE);
            holder.userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty uid is checked at tap time; the tap then does nothing.
                    if (CommonUtils.isNotEmpty(objectBean.getUser().getUid())) {
                        PersonActivity.start(context, objectBean.getUser().getUid());
                    }
                }
            });
        } else {
            holder.userLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Covers every container that holds text or type-specific content; a null entry is one that
     * the inflated layout lacks.
     */
    private void setContentVisibility(ViewHolder holder, int visibility) {
        View[] views = {holder.sayLayout, holder.dynamicUrl, holder.dynamicSong, holder.dynamicScore, holder.dynamicTv, holder.dynamicAlbum, holder.dynamicPic, holder.dynamicLive};
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Only types approved by isDisplayableType show the poster's own text, and the block hides
     * when that text is empty. In list mode the expand link appears only when isTextOverflow
     * estimates more than three lines, and each bind resets the row to the three-line state.
     */
    private void bindContent(final ViewHolder holder, final DynamicBean dynamicBean) {
        if (!isDisplayableType(dynamicBean.getType())) {
            holder.sayLayout.setVisibility(View.GONE);
            return;
        }

        holder.content.setText(dynamicBean.getContent());
        holder.sayLayout.setVisibility(CommonUtils.isNotEmpty(dynamicBean.getContent()) ? View.VISIBLE : View.GONE);

        // isTextOverflow runs after setText, so it measures this entry's text rather than the
        // recycled one.
        holder.moreLayout.setVisibility(detailMode ? View.GONE: (isTextOverflow(holder.content) ? View.VISIBLE : View.GONE));
        if (!detailMode) {
            setExpanded(holder.more, holder.moreImg, holder.content, true);
        }
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the state: while it reads "展开" the call passes false, which
                // shows all lines and sets the label to "收起"; otherwise it passes true and clamps
                // back to three lines.
                setExpanded(holder.more, holder.moreImg, holder.content, !holder.more.getText().equals("展开") );
            }
        });
    }

    /**
     * For every block present in the layout, list rows use the p52 left margin and detail rows the
     * p10 margin. The text is limited to three lines in list mode and unlimited in detail mode.
     * The comment button is hidden in detail mode.
     */
    private void applyMargins(ViewHolder holder) {
        int normalLeft = context.getResources().getDimensionPixelOffset(R.dimen.p10);
        int left = context.getResources().getDimensionPixelOffset(R.dimen.p52);

        if (holder.content != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(detailMode ? normalLeft : left, 0, normalLeft, context.getResources().getDimensionPixelOffset(R.dimen.p5));
            holder.content.setLayoutParams(params);
            holder.content.setMaxLines(detailMode ? Integer.MAX_VALUE : 3);
        }

        if (holder.belongLayout != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(detailMode ? normalLeft : left, context.getResources().getDimensionPixelOffset(R.dimen.p5), normalLeft, context.getResources().getDimensionPixelOffset(R.dimen.p18));
            holder.belongLayout.setLayoutParams(params);
        }

        if (holder.cavatar != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.p20), context.getResources().getDimensionPixelOffset(R.dimen.p20));
            params.setMargins(detailMode ? normalLeft : left, 0, context.getResources().getDimensionPixelOffset(R.dimen.p8), 0);
            holder.cavatar.setLayoutParams(params);
        }

        if (holder.time != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(detailMode ? normalLeft : left, 0, 0, 0);
            params.weight = 1;
            holder.time.setLayoutParams(params);
            // This is set inside the time block, which assumes every layout with a time view also
            // has a comment layout.
            holder.commentLayout.setVisibility(detailMode ? View.GONE : View.VISIBLE);
        }

        if (holder.dynamicUrl != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(detailMode ? normalLeft : left, 0, 0, 0);
            holder.dynamicUrl.setLayoutParams(params);
        }
        if (holder.dynamicSong != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(detailMode ? normalLeft : left, 0, 0, 0);
            holder.dynamicSong.setLayoutParams(params);
            setDescriptionLines(holder.dynamicSong);
        }
        if (holder.dynamicScore != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(detailMode ? normalLeft : left, 0, 0, 0);
            holder.dynamicScore.setLayoutParams(params);
            setDescriptionLines(holder.dynamicScore);
        }
        if (holder.dynamicTv != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(detailMode ? normalLeft : left, 0, 0, 0);
            holder.dynamicTv.setLayoutParams(params);
            setDescriptionLines(holder.dynamicTv);
        }
        if (holder.dynamicAlbum != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(detailMode ? normalLeft : left, 0, 0, 0);
            holder.dynamicAlbum.setLayoutParams(params);
            setDescriptionLines(holder.dynamicAlbum);
        }
        if (holder.dynamicPic != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(detailMode ? normalLeft : left, 0, 0, normalLeft);
            holder.dynamicPic.setLayoutParams(params);
        }

        if (holder.dynamicLive != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(detailMode ? normalLeft : left, 0, 0, 0);
            holder.dynamicLive.setLayoutParams(params);
            setDescriptionLines(holder.dynamicLive);
        }
    }

    /**
     * Passing true gives the clamped state: label "展开", arrow at 0 degrees, three lines. Passing
     * false shows every line, sets the label to "收起" and turns the arrow 180 degrees.
     */
    private void setExpanded(TextView more, ImageView moreImg, TextView content, boolean expanded) {
        more.setText(expanded ? "展开" : "收起");
        moreImg.setRotation(expanded ? 0 : 180);
        content.setMaxLines(expanded ? 3 : Integer.MAX_VALUE);
    }

    /**
     * 正文最多显示3行
     */
    private boolean isTextOverflow(TextView textView) {
        final int maxLine = 3;
        boolean isOverFlow = false;
        String rawContent = textView.getText().toString();
        if (CommonUtils.isNotEmpty(rawContent)) {
            // Estimates the line count without layout: the usable width is the screen width minus
            // twice p20. Each segment split on newlines counts ceil(width / usable) lines, and an
            // empty segment counts one. With 1000 px usable, segments of 2500, 0 and 900 px give 3
            // + 1 + 1 = 5 lines, which is more than 3, so the text overflows.
            int contentWidth = DisplayUtils.getScreenWidth((Activity) context) - context.getResources().getDimensionPixelOffset(R.dimen.p20) * 2;
            // String.split drops trailing empty strings, so newlines at the end of the text add no
            // lines.
            final String[] contentSplit = rawContent.split("\n");

            int lineNum = 0;
            for (int i = 0; i < contentSplit.length; i ++) {
                int lineWidth = (int) textView.getPaint().measureText(contentSplit[i]);
                if (lineWidth > 0) {
                    int tmp = lineWidth % contentWidth;
                    lineNum += (lineWidth / contentWidth);
                    if (tmp != 0) lineNum ++;
                } else {
                    lineNum += 1;
                }
            }
            if (lineNum > maxLine) {
                isOverFlow = true;
            }

        }
        return isOverFlow;
    }

    /**
     * section body max lines
     */
    private void setDescriptionLines(View view) {
        // Looks up the des view inside the given content view and allows four lines in list mode
        // or unlimited lines in detail mode; a view without one is only logged.
        TextView textView = view.findViewById(R.id.des);
        if (textView != null) {
            textView.setMaxLines(detailMode ? Integer.MAX_VALUE : 4);
        }

        if (textView == null) {
            Logger.logMessage("des==null" + view);
        }
    }

    /**
     * filter type, only these types show the user's own text.
     */
    private boolean isDisplayableType(String type) {
        // Every share_ type and four comment_ types pass, along with feed and diary. So
        // "share_qudan" shows text, but "qudan", "favorite_qudan" and "buy_live" do not.
        if (type == null) {
            return false;
        }
        switch (type) {
            case "share_url":
            case "share_jiemu":
            case "share_zhengqu":
            case "share_qupu":
            case "share_zhuanlan":
            case "share_pudan":
            case "share_qudan":
            case "share_diantai":
            case "share_live":
            case "share_video":
            case "comment_news":
            case "comment_jiemu":
            case "comment_zhengqu":
            case "comment_qupu":
            case "feed":
            case "diary":
                return true;
            default:
                return false;
        }
    }

    private boolean isForwardType(String type) {
        // True only in detail mode, and only for the pudan, qudan, zhuanlan and diantai families
        // in their plain, share_ and favorite_ forms. Video types are excluded even though they
        // use the same album layout.
        if (type == null || !detailMode) {
           return false;
        }
        switch (type) {
            case "share_pudan":
            case "share_qudan":
            case "share_zhuanlan":
            case "share_diantai":
            case "pudan":
            case "qudan":
            case "zhuanlan":
            case "diantai":
            case "favorite_pudan":
            case "favorite_qudan":
            case "favorite_zhuanlan":
            case "favorite_diantai":
                return true;
            default:
                return false;
        }
    }

    /**
     * Views are looked up once when a row is inflated and kept as its tag; a field stays null when
     * the layout lacks that id.
     */
    public class ViewHolder {
        public TextView uname;
        public TextView typeTitle;
        public CircleImageView avatar;
        public VipView vip;
        public TextView time;
        public TextView zanNum;
        public ImageView zanImg;
        public TextView commentNum;
        public View personLayout;
        public View zanLayout;
        public View commentLayout;
        public View doLayout;

        public TextView cname;
        public CircleImageView cavatar;
        public VipView cvip;
        public View userLayout;

        public View belongLayout;
        public TextView belong;

        public View sayLayout;
        public TextView content;
        public TextView more;
        public ImageView moreImg;
        public View moreLayout;

        public DynamicSongView dynamicSong;
        public DynamicTvView dynamicTv;
        public DynamicAlbumView dynamicAlbum;
        public DynamicUrlView dynamicUrl;
        public DynamicScoreView dynamicScore;
        public DynamicPicLayout dynamicPic;
        public DynamicLiveView dynamicLive;
    }

    /**
     * Removes the first entry whose id equals the given id and redraws; no match leaves the list
     * unchanged. Every entry and its id must be non-null, because the loop calls getId().equals
     * directly.
     */
    public void removeItem(String id) {
        if (id == null) {
            return;
        }
        if (items == null) return;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id) ) {
                items.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Adds one to the comment count that the first matching entry stores as a string, for example
     * "12" becomes "13", then redraws. The same non-null rule as in removeItem applies.
     */
    public void incrementComments(String id) {
        if (id == null || items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(id)) {
                String numStr = items.get(i).getComments();
                items.get(i).setComments(String.valueOf(CommonUtils.toInt(numStr) + 1));
                notifyDataSetChanged();
                return;
            }
        }
    }
}

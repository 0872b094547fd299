/*
 * Displays recommended people as RecyclerView cards, each with avatar, name, VIP badge and a
 * follow button. setPersons swaps in a new list on the UI thread, trimmed to pageLimit entries,
 * and refreshes every row; onBindViewHolder then reads that list by position. Tapping a card opens
 * the person's profile. The follow button calls SocialApi to follow or unfollow, and on success
 * broadcasts the change, flips the bean's flag and redraws. The Context is cast to Activity for
 * threading and screen width, and to BaseActivity for the network and login calls, so it must be
 * both.
 */
package com.zenbevia.android.adapter.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import app.db.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PersonRecommendAdapter extends RecyclerView.Adapter<PersonRecommendAdapter.PersonViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list read by position in binding and in click handlers; setPersons may store null
     * here, which getItemCount treats as empty.
     */
    ArrayList<PersonBean> persons = new ArrayList<>();

    /**
     * Maximum number of people setPersons keeps: 12 by default, or Integer.MAX_VALUE when limiting
     * is off, so no list is trimmed.
     */
    private int pageLimit = 12;

    /**
     * Creates an adapter that keeps at most 12 people.
     */
    public PersonRecommendAdapter(Context context) {
        this(context, true);
    }

    public PersonRecommendAdapter(Context context, boolean isLimit) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        pageLimit = isLimit ? 12 : Integer.MAX_VALUE;
    }

    /**
     * Can be called from any thread, because the swap and notifyDataSetChanged are posted to the
     * UI thread. With the default limit a 20-person list keeps only indices 0 to 11, while a list
     * of 12 or fewer, or null, is stored as given.
     */
    public void setPersons(ArrayList<PersonBean> persons) {
        ((Activity) context).runOnUiThread(() -> {
            if (persons != null && persons.size() > pageLimit) {
                ArrayList<PersonBean> personBeans = new ArrayList<>();
                for (int i = 0; i < pageLimit; i++) {
                    personBeans.add(persons.get(i));
                }
                PersonRecommendAdapter.this.persons = personBeans;
            } else {
                PersonRecommendAdapter.this.persons = persons;
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        // Rows whose bean is null or has an empty username are shown blank, and their listeners
        // are cleared so a recycled holder does not keep the previous person's actions.
        final PersonBean bean = persons.get(position);
        if (bean != null && CommonUtils.isNotEmpty(bean.getUsername())) {
            holder.nameView.setText(bean.getUsername());
            ImageLoader2.loadWithPlaceholder(context, bean.getAvatar(), holder.avatarView, R.drawable.default_avatar, null);
            holder.vipView.updateVip(bean.getModelid());
            // The click looks up the bean again at click time rather than reusing the one captured
            // during binding.
            holder.contentView.setOnClickListener(view -> {
                PersonBean bean1 = persons.get(position);
                if (bean1 != null) PersonActivity.start(context, bean1.getUid());
            });

            // The selected state and one of two fixed labels both follow the bean's follow flag,
            // so after notifyDataSetChanged the button matches the current data.
            holder.followView.setSelected(bean.isFollow());
            holder.followView.setText(bean.isFollow() ? "已关注" : "+关注");
            holder.followView.setOnClickListener(view -> {
                // Without a stored auth token the tap opens the login screen instead of calling
                // the server.
                if (CommonUtils.isNotEmpty(UserSession.getAuthToken(context))) {
                    // Disabling the button until a callback arrives stops a second tap from
                    // sending a duplicate request; both callbacks re-enable it as their first
                    // step.
                    view.setClickable(false);
                    //刷新关注
                    if (bean.isFollow()) {
                        SocialApi.unfollowUser((BaseActivity) context, bean.getUid(), new OkDownloader.DownloadCallback() {
                            @Override
                            public void onError(Exception e) {
                                view.setClickable(true);
                                // An error whose message contains the cancel string resource ends
                                // silently; any other error shows the failure toast.
                                if (e.getMessage() != null && e.getMessage().contains(context.getResources().getString(R.string.cancle)))
                                    return;
                                CommonUtils.showToast(context, "取消关注失败~");
                            }

                            @Override
                            public void onFinished(String response) throws Exception {
                                view.setClickable(true);
                                ResultBean result = new Gson().fromJson(response, ResultBean.class);
                                // A non-empty fans field counts as success. A DELETE_FOLLOW
                                // broadcast then carries the uid to other receivers, the bean is
                                // marked unfollowed and all rows are rebound. Otherwise the
                                // server's msg, if present, is shown.
                                if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
                                    Intent intent = new Intent("DELETE_FOLLOW");
                                    intent.putExtra("uid", bean.getUid());
                                    context.sendBroadcast(intent);
                                    bean.setFollow(false);
                                    notifyDataSetChanged();
                                } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                    CommonUtils.showToast(context, result.getMsg());
                                }
                            }
                        });
                    } else {
                        // Follow mirrors the unfollow path, except that every error shows a toast
                        // and success sends ADD_FOLLOW and marks the bean followed.
                        SocialApi.followUser((BaseActivity) context, bean.getUid(), new OkDownloader.DownloadCallback() {
                            @Override
                            public void onError(Exception e) {
                                view.setClickable(true);
                                CommonUtils.showToast(context, "关注失败~");
                            }

                            @Override
                            public void onFinished(String response) throws Exception {
                                view.setClickable(true);
                                ResultBean result = new Gson().fromJson(response, ResultBean.class);
                                if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
                                    Intent intent = new Intent("ADD_FOLLOW");
                                    intent.putExtra("uid", bean.getUid());
                                    context.sendBroadcast(intent);
                                    bean.setFollow(true);
                                    notifyDataSetChanged();
                                } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                    CommonUtils.showToast(context, result.getMsg());
                                }
                            }
                        });
                    }
                } else {
                    LoginActivityV1.start((BaseActivity) context);
                }
            });
        } else {
            holder.nameView.setText("");
            holder.avatarView.setImageResource(R.drawable.default_avatar);
            holder.contentView.setOnClickListener(null);
            holder.followView.setSelected(false);
            holder.followView.setText("");
            holder.followView.setOnClickListener(null);
        }
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = inflater.inflate(R.layout.item_recommend_person, parent, false);
        return new PersonViewHolder(context, itemview);
    }

    @Override
    public int getItemCount() {
        // setPersons can store null, so a null list counts as zero items.
        if (persons == null) {
            return 0;
        } else {
            return persons.size();
        }
    }

    public class PersonViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatarView;
        public TextView nameView, followView;
        public VipView vipView;
        public View contentView;

        /**
         * Each holder sizes its card from the screen width: it subtracts seven marginRight gaps,
         * one margin and the follow width, splits the rest three ways, and sets the height to
         * 147/110 of the width.
         */
        public PersonViewHolder(Context aContext, View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            avatarView = view.findViewById(R.id.avatar);
            followView = view.findViewById(R.id.follow);
            vipView = view.findViewById(R.id.vip);

            int width = DisplayUtils.getScreenWidth((Activity) aContext);
            int followWidth = aContext.getResources().getDimensionPixelOffset(R.dimen.p13);
            int marginRight = aContext.getResources().getDimensionPixelOffset(R.dimen.p3);
            int margin = aContext.getResources().getDimensionPixelOffset(R.dimen.p8);
            // For example, a 1080-pixel screen with marginRight 30, margin 80 and followWidth 130
            // gives (1080 - 210 - 80 - 130) / 3 = 220 wide and, by integer division, 220 * 147 /
            // 110 = 294 high.
            int contentWidth = (width - marginRight * 7 - margin - followWidth) / 3;
            int contentHeight = contentWidth * 147 / 110;

            contentView = view.findViewById(R.id.contentlayout);
            RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
            // The new layout params replace the inflated ones and put marginRight on both the left
            // and right of each card.
            contentViewParams.setMargins(marginRight, 0, marginRight, 0);
            contentView.setLayoutParams(contentViewParams);

            view.setTag(this);
        }
    }

}

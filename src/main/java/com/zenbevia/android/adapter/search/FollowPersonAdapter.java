/*
 * Lists users with avatar, verification badge, name, intro and a follow toggle, and lets callers
 * drop a user by uid. Tapping the toggle without a login token opens the login screen. With a
 * token, it disables the button and calls SocialApi to follow or unfollow, then re-enables the
 * button in either callback. When the response has a non-empty fans field, it flips the bean's
 * follow flag, broadcasts ADD_FOLLOW or DELETE_FOLLOW with the uid, and redraws. Tapping the row
 * opens the user's profile. The follow and login calls cast the context to BaseActivity.
 */
package com.zenbevia.android.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.db.UserSession;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LoginActivityV1;
import com.zenbevia.android.activity.PersonActivity;
import com.zenbevia.android.adapter.BaseListAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FollowPersonAdapter extends BaseListAdapter<PersonBean> {

    public FollowPersonAdapter(Context context, ArrayList<PersonBean> data) {
        super(context, data);
    }

    /**
     * When the list is null or no uid matches, both the data and the views stay untouched.
     */
    public void removeByUid(String uid){
        if(items!=null){
            int position=-1;
            for(int i=0;i<items.size();i++){
                if(items.get(i).getUid().equals(uid)){
                    position=i;
                    // Stops at the first match, so only one entry is removed even if a uid appears
                    // twice.
                    break;
                }
            }
            if(position!=-1){
                items.remove(position);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_space, null);
            PersonViewHolder viewHolder = new PersonViewHolder();
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.avator);
            viewHolder.vipView = (VipView) convertView.findViewById(R.id.vip);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.des);
            viewHolder.followButton = (TextView) convertView.findViewById(R.id.follow);
            convertView.setTag(viewHolder);
        }
        PersonViewHolder viewHolder = (PersonViewHolder) convertView.getTag();
        final PersonBean person = items.get(position);
        // A row with a null person or an empty uid is returned without rebinding.
        if (person != null && CommonUtils.isNotEmpty(person.getUid())) {
            ImageLoader2.load(context, person.getAvatar(), viewHolder.avatarView);
            viewHolder.vipView.updateVip(person.getModelid());
            viewHolder.titleView.setText(person.getUsername());
            viewHolder.descriptionView.setText(person.getIntro());
            // Selected state and label both follow isFollow; true shows "已关注" and false shows
            // "+关注".
            viewHolder.followButton.setSelected(person.isFollow());
            viewHolder.followButton.setText(person.isFollow() ? "已关注" : "+关注");
            viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (CommonUtils.isNotEmpty(UserSession.getAuthToken(context))) {
                        // Disabling the button blocks a second request while one is in flight.
                        // Both callbacks enable it again.
                        v.setClickable(false);
                        if (person.isFollow()) {
                            SocialApi.unfollowUser((BaseActivity) context, person.getUid(), new OkDownloader.DownloadCallback() {
                                @Override
                                public void onError(Exception e) {
                                    v.setClickable(true);
                                    // An error whose message equals the cancel string resource is
                                    // ignored silently. Any other error shows a toast.
                                    if(e.getMessage()!=null && e.getMessage().equals(context.getResources().getString(R.string.cancle))) return;
                                    CommonUtils.showToast(context, "取消关注失败~");
                                }

                                @Override
                                public void onFinished(String data) throws Exception {
                                    v.setClickable(true);
                                    ResultBean result = new Gson().fromJson(data, ResultBean.class);
                                    // Success is judged by a non-empty fans field. Otherwise, only
                                    // a non-empty msg is shown and the follow state stays as it
                                    // was.
                                    if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
                                        // Components registered for DELETE_FOLLOW receive the uid
                                        // so they can update their own state.
                                        Intent intent = new Intent("DELETE_FOLLOW");
                                        intent.putExtra("uid", person.getUid());
                                        context.sendBroadcast(intent);
                                        // The flag is changed on the bean held in items, so the
                                        // redraw below shows the new label.
                                        person.setFollow(false);
                                        FollowPersonAdapter.this.notifyDataSetChanged();
                                    } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                        CommonUtils.showToast(context, result.getMsg());
                                    }
                                }
                            });
                        } else {
                            SocialApi.followUser((BaseActivity) context, person.getUid(), new OkDownloader.DownloadCallback() {
                                @Override
                                public void onError(Exception e) {
                                    v.setClickable(true);
                                    // Unlike unfollow, every follow error shows the toast, with no
                                    // check for the cancel message.
                                    CommonUtils.showToast(context, "关注失败~");
                                }

                                @Override
                                public void onFinished(String data) throws Exception {
                                    v.setClickable(true);
                                    ResultBean result = new Gson().fromJson(data, ResultBean.class);
                                    if (result != null && CommonUtils.isNotEmpty(result.getFans())) {
                                        Intent intent = new Intent("ADD_FOLLOW");
                                        intent.putExtra("uid", person.getUid());
                                        context.sendBroadcast(intent);
                                        person.setFollow(true);
                                        FollowPersonAdapter.this.notifyDataSetChanged();
                                    } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                                        CommonUtils.showToast(context, result.getMsg());
                                    }
                                }
                            });
                        }
                    } else {
                        // Without an auth token, no request is sent and the login screen opens
                        // instead.
                        LoginActivityV1.start((BaseActivity) context);
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap opens the profile for this bind's uid.
                    PersonActivity.start(context, person.getUid());
                }
            });
        }
        return convertView;
    }

    public class PersonViewHolder {
        public CircleImageView avatarView;
        public VipView vipView;
        public TextView titleView;
        public TextView descriptionView;
        public TextView followButton;
    }
}

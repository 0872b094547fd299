/*
 * Lists the members of a live group, with mute and remove controls shown only on rows that belong
 * to neither the group owner nor the current user. getView binds each GroupMemberBean's user onto
 * a recycled row and attaches a MuteClickListener and a RemoveClickListener that hold this
 * adapter. Those listeners read roomId and groupId from the adapter, and their callbacks change
 * items and call notifyDataSetChanged. After a successful removal the callback also calls the
 * OnMemberRemovedListener passed in here.
 */
package com.zenbevia.android.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.live.group.GroupMemberBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GroupMemberAdapter extends ContentListAdapter<GroupMemberBean> {
    public class GroupMemberHolder {
        public TextView username;
        public TextView actionMsg;
        public TextView actionRoom;
        public CircleImageView avatar;
        public VipView vip;
        public View mainLayout;
    }

    public interface OnMemberRemovedListener {//监听用户移除的回调
        void onMemberRemoved();
    }

    /**
     * Package-private so the listener and callback classes in this package can read them; ownerUid
     * and selfUid decide which rows hide their action buttons.
     */
    String roomId;
    String groupId;
    String ownerUid;
    String selfUid;
    OnMemberRemovedListener listener;

    public GroupMemberAdapter(Context c, String roomId, ArrayList<GroupMemberBean> urls, String groupId, String ownerUid, String selfUid, OnMemberRemovedListener listener) {
        super(c, urls);
        this.roomId = roomId;
        this.groupId = groupId;
        this.ownerUid = ownerUid;
        this.listener = listener;
        this.selfUid = selfUid;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_groupmember, null);
            GroupMemberHolder holder = new GroupMemberHolder();
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.actionMsg = (TextView) convertView.findViewById(R.id.actionmsg);
            holder.actionRoom = (TextView) convertView.findViewById(R.id.actionroom);
            holder.vip = (VipView) convertView.findViewById(R.id.vip);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.mainLayout = convertView.findViewById(R.id.mainlayout);
            convertView.setTag(holder);
        }

        GroupMemberHolder holder = (GroupMemberHolder) convertView.getTag();
        final GroupMemberBean member = items.get(pos);

        if (member != null) {
            final PersonBean user = member.getUser();

            // A missing user or an empty uid hides the whole main layout, and no listeners are
            // attached for that row.
            if (user != null && CommonUtils.isNotEmpty(user.getUid())) {
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.username.setText(user.getUsername());
                ImageLoader2.loadWithPlaceholder(context, user.getAvatar(), holder.avatar, R.drawable.default_avatar,null);
                holder.vip.updateVip(user.getModelid());

                // A speech value of "1" counts as muted; null, empty or any other value counts as
                // not muted, which leaves the button unselected with the mute label.
                boolean isMuted = CommonUtils.isNotEmpty(user.getSpeech()) && user.getSpeech().equals("1");
                holder.actionMsg.setSelected(isMuted);
                holder.actionMsg.setText(isMuted ? "已禁言" : "禁言");

                // pos is passed so MuteCallback can write the new speech value back into items at
                // the same index; the remove listener gets the member object, which its callback
                // removes from items.
                holder.actionMsg.setOnClickListener(new MuteClickListener(this,user,pos));

                holder.actionRoom.setOnClickListener(new RemoveClickListener(this, user, member));

                // Listeners are still attached for owner and self rows, but the buttons are gone,
                // so they cannot be tapped.
                if (!user.getUid().equals(ownerUid) && !user.getUid().equals(selfUid)) {//非群主和本人时显示踢出和禁言按钮
                    holder.actionRoom.setVisibility(View.VISIBLE);
                    holder.actionMsg.setVisibility(View.VISIBLE);
                } else {
                    holder.actionRoom.setVisibility(View.GONE);//隐藏踢出按钮
                    holder.actionMsg.setVisibility(View.GONE);
                }
            } else {
                holder.mainLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}

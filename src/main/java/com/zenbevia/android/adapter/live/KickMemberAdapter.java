/*
 * Lists people who can be kicked from a live group. Tapping anywhere on a row sends a kick for
 * that person through KickClickListener, and KickCallback removes them from items on success.
 * roomId and groupId are package-private so the listener can read them.
 */
package com.zenbevia.android.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class KickMemberAdapter extends ContentListAdapter<PersonBean> {
    public class KickMemberHolder {
        public TextView username;
        public TextView actionRoom;
        public CircleImageView avatar;
        public VipView vip;
    }

    String groupId;
    String roomId;

    public KickMemberAdapter(Context c, String roomId, ArrayList<PersonBean> urls, String groupId) {
        super(c, urls);
        this.groupId = groupId;
        this.roomId = roomId;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kickmember, null);
            KickMemberHolder holder = new KickMemberHolder();
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.actionRoom = (TextView) convertView.findViewById(R.id.actionroom);
            holder.vip = (VipView) convertView.findViewById(R.id.vip);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(holder);
        }

        // Recycled rows keep their tagged holder, and each bind replaces the row click listener
        // with one bound to this position's person.
        KickMemberHolder holder = (KickMemberHolder) convertView.getTag();
        final PersonBean person = items.get(pos);

        if (person != null) {
            holder.username.setText(person.getUsername());
            // Loaded without a placeholder, unlike the avatars in the other adapters here.
            ImageLoader2.load(context, person.getAvatar(), holder.avatar);
            holder.vip.updateVip(person.getModelid());

            // Each bound row's action label is put in the selected state.
            holder.actionRoom.setSelected(true);

            convertView.setOnClickListener(new KickClickListener(this, person));
        }
        return convertView;
    }
}

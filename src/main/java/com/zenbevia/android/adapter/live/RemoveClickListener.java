/*
 * Sends a request that removes one member from a group, passing itself and the tapped view to
 * RemoveMemberCallback, which uses member to drop the row and adapter to refresh the list and
 * notify its listener.
 */
package com.zenbevia.android.adapter.live;

import android.view.View;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.live.group.GroupMemberBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.module.live.LiveMemberApi;

class RemoveClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    final PersonBean user;
    final GroupMemberBean member;

    RemoveClickListener(GroupMemberAdapter adapter, PersonBean user, GroupMemberBean member) {
        this.adapter = adapter;
        this.user = user;
        this.member = member;
    }

    @Override//点击踢出按钮的点击回调
    public void onClick(View v) {
        // The room id, group id and uid come from the adapter and user captured when the row was
        // bound.
        LiveMemberApi.toggleSpeechOrKick(adapter.roomId,(BaseActivity) adapter.context, v, true, adapter.groupId,
                user.getUid(), new RemoveMemberCallback(this,v));
    }
}

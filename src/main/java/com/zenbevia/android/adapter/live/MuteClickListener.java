/*
 * Sends a mute or unmute request for one group member and disables the tapped view until
 * MuteCallback re-enables it.
 */
package com.zenbevia.android.adapter.live;

import android.view.View;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.module.live.LiveMemberApi;
import com.zenbevia.android.util.common.CommonUtils;

class MuteClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    final PersonBean user;
    /**
     * Row index that MuteCallback uses to update the entry in items.
     */
    final int position;

    MuteClickListener(GroupMemberAdapter adapter, PersonBean user, int position) {
        this.adapter = adapter;
        this.user = user;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        v.setClickable(false);

        // Example: speech "1" gives false, an unmute request; null, empty or "0" gives true, a
        // mute request.
        boolean isMute = !(CommonUtils.isNotEmpty(user.getSpeech()) && user.getSpeech().equals("1"));//查看当前是否禁言，利用取反操作改变禁言状态
        LiveMemberApi.setMemberSilence((BaseActivity) adapter.context, isMute, adapter.groupId, user.getUid(), new MuteCallback(this,v));
    }
}

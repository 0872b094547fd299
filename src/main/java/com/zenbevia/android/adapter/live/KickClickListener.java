/*
 * Sends a kick request for one person when a KickMemberAdapter row is tapped, passing the tapped
 * view on so KickCallback can re-enable it; the boolean is false here, while RemoveClickListener
 * passes true to the same call.
 */
package com.zenbevia.android.adapter.live;

import android.view.View;

import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.module.live.LiveMemberApi;

class KickClickListener implements View.OnClickListener {
    final KickMemberAdapter adapter;
    final PersonBean user;

    KickClickListener(KickMemberAdapter adapter, PersonBean user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        LiveMemberApi.toggleSpeechOrKick(adapter.roomId,(BaseActivity) adapter.context, v, false,
                adapter.groupId, user.getUid(), new KickCallback(this, v));
    }
}

/*
 * Renders the chat messages of a live session in item_livemg rows, marks the host's messages and
 * lets the host open a member-action dialog. Construction fixes the host uid, the viewing user's
 * uid, a uid whose messages never get the action, and the live id. getView compares each message's
 * uid against these. applyStyle then colors the row by the current style, which is white by
 * default or translucent black after setStyle.
 */
package com.zenbevia.android.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.live.message.CustomMessageInfo;
import com.zenbevia.android.ui.self.live.LiveMemberActionDialog;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public  class LiveMessageAdapter2 extends ContentListAdapter<CustomMessageInfo> {
   /**
    * Read on every getView, so a call to setStyle affects only rows bound afterwards. Any value
    * other than the two constants leaves the row colors as they were.
    */
   public String  style = STYLE_WHITE;
   public static final String STYLE_WHITE = "STYLE_WHITE";
   public static final String STYLE_TRANSBLACK = "STYLE_TRANSBLACK";
       String hostUid;
    String userUid;
    String ownerUid;

    public void setStyle(String style) {
        this.style = style;
    }

    public class LiveMessageHolder {
        public TextView time;
        public TextView username;
        public CircleImageView avatar;
        public TextView msg;
        public TextView action;
        public View line;
        public View mainLayout;
        public View divider;
    }
    String liveId;
    /**
     * Arguments map in order: hostid to hostUid, userId to userUid, uid to ownerUid, liveid to
     * liveId.
     */
    public LiveMessageAdapter2(Context context, ArrayList<CustomMessageInfo> messageInfos,
                               String hostid, String userId, String uid, String liveid) {
        super(context, messageInfos);

        hostUid = hostid;
        liveId = liveid;
        userUid = userId;
        ownerUid = uid;

    }
    /**
     * master picks the host variant. In the white style it changes both the username color and the
     * background; in the translucent style only the background drawable.
     */
    private void applyStyle(View convertView, LiveMessageHolder holder, boolean master) {
        switch (style) {
            case STYLE_WHITE:
                holder.username.setTextColor(master ? 0xffc90312 : 0xff666666);
                holder.mainLayout.setBackgroundResource(master ? R.color.white : R.color.light_gray1);
                holder.divider.setBackgroundResource(R.color.line);
                holder.time.setTextColor(0xff666666);
                holder.line.setBackgroundColor(0xffeeeeee);
                holder.msg.setTextColor(0xff333333);
                break;
            case STYLE_TRANSBLACK:
                holder.username.setTextColor(0xffffffff);
                holder.mainLayout.setBackgroundResource(master ? R.drawable.bg_tr_b : R.drawable.bg_tr_b_10);
                holder.divider.setBackgroundResource(R.color.translate);
                holder.time.setTextColor(0x66ffffff);
                holder.line.setBackgroundColor(0x19000000);
                holder.msg.setTextColor(0xccffffff);
                break;

        }
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_livemg, null);
            LiveMessageHolder holder = new LiveMessageHolder();
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.msg = (TextView) convertView.findViewById(R.id.msg);
            holder.action = (TextView) convertView.findViewById(R.id.action);
            holder.line = convertView.findViewById(R.id.line);
            holder.mainLayout = convertView.findViewById(R.id.mainlayout);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        }
        LiveMessageHolder holder = (LiveMessageHolder) convertView.getTag();
        final CustomMessageInfo contentBean = items.get(position);
        if (contentBean != null) {

            holder.msg.setText(contentBean.getContent());

            ImageLoader2.load(context,contentBean.getAvatar(),holder.avatar);

            // The message time is read as seconds and multiplied by 1000 for Date, then shown as
            // hours and minutes in the device's default time zone; 3600 becomes 01:00 in UTC.
            String date = new SimpleDateFormat("HH:mm").format(
                    new java.util.Date(com.zenbevia.android.util.common.CommonUtils.parseNumber( contentBean.getTime()) * 1000L));
            holder.time.setText(date);

            // Messages from the host show the host label instead of the sender's name.
            boolean isMaster = hostUid.equals(items.get(position).getUid());
            holder.username.setText(isMaster?"主持人":contentBean.getUsername());
            // The action button appears only when the viewer is the host and the message comes
            // from neither the host nor ownerUid.
            boolean isOwner = hostUid.equals(userUid);
            boolean isOwnerMessage = ownerUid.equals(items.get(position).getUid());
            holder.action.setVisibility(isMaster || isOwnerMessage || !isOwner ? View.GONE : View.VISIBLE);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At most one dialog is kept: an earlier one is dismissed and dropped before a
                    // new one opens for this message's sender. The cast requires the adapter's
                    // context to be a BaseActivity.
                    if(liveDialog!= null){
                        if(liveDialog.isShowing()){
                            liveDialog.dismiss();
                        }
                        liveDialog = null;
                    }
                    liveDialog = new LiveMemberActionDialog((BaseActivity) context, liveId,contentBean.getUid());
                    liveDialog.show();
                }
            });
            applyStyle(convertView,holder,isMaster);
        }
        return convertView;
    }
    /**
     * One field shared by every row, so opening a dialog from any row closes the previous one.
     */
    LiveMemberActionDialog liveDialog;
}

/*
 * Shows the chat messages of a live session as rows of time, avatar, sender name and content.
 * getView formats each message's time as HH:mm from a value in seconds. The message whose uid
 * equals hostUid is treated as the host and gets the host label instead of its username.
 * applyStyle then colors the row for the current style, either the white or the translucent-black
 * scheme. setStyle switches between them.
 */
package com.zenbevia.android.adapter.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.bean.gson.live.message.CustomMessageInfo;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 直播消息列表
 */
public class LiveMessageAdapter extends ContentListAdapter<CustomMessageInfo> {

    /**
     * Style keys matched in applyStyle; any other value leaves a row's colors as they were.
     */
    public static final String WHITE_STYLE = "STYLE_WHITE";
    public static final String TRANSBLACK_STYLE = "STYLE_TRANSBLACK";
    public String style = WHITE_STYLE;
    /**
     * Compared with each message's uid to find the host; equals is called on it, so it has to be
     * non-null.
     */
    String hostUid;
    String liveId;

    public LiveMessageAdapter(Context context, ArrayList<CustomMessageInfo> items, String hostUid, String liveId) {
        super(context, items);
        this.hostUid = hostUid;
        this.liveId = liveId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_livemg1, null);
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

        ViewHolder holder = (ViewHolder) convertView.getTag();

        CustomMessageInfo info = items.get(position);
        if(info != null){

            holder.msg.setText(info.getContent());

            // 头像
            ImageLoader2.loadWithPlaceholder(context, info.getAvatar(), holder.avatar, R.drawable.default_avatar, null);

            // 时间
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // The time is parsed as seconds and scaled to milliseconds, then formatted in the
            // device's default time zone. For example, 90 seconds shows as 00:01 in UTC.
            String timeStr = sdf.format(CommonUtils.parseTime(info.getTime()) * 1000L);
            holder.time.setText(timeStr);

            // The host label replaces the sender's name in the row below.
            boolean isHost = hostUid.equals(items.get(position).getUid());

            holder.username.setText(isHost ? "主持人" : info.getUsername());
            applyStyle(holder, isHost);
        }

        return convertView;
    }

    /**
     * Every view's colors are set in both styles, so a recycled row never keeps the other style.
     * In white style the host differs in name color and background. In the translucent style it
     * differs only in background.
     */
    private void applyStyle(ViewHolder holder, boolean isHost){
        switch (style){
            case WHITE_STYLE:
                holder.username.setTextColor(isHost ? 0xFFC90312 : 0xFF666666);
                holder.mainLayout.setBackgroundResource(isHost ? R.color.white : R.color.light_gray1);
                holder.divider.setBackgroundResource(R.color.line);
                holder.time.setTextColor(0xFF666666);
                holder.line.setBackgroundColor(0xFFEEEEEE);
                holder.msg.setTextColor(0xFF333333);
                break;
            case TRANSBLACK_STYLE:
                holder.username.setTextColor(0xFFFFFFFF);
                holder.mainLayout.setBackgroundResource(isHost ? R.drawable.bg_tr_b1 : R.drawable.bg_tr_b_10);
                holder.divider.setBackgroundResource(R.color.translate);
                holder.time.setTextColor(0x66FFFFFF);
                holder.line.setBackgroundColor(0x19000000);
                holder.msg.setTextColor(0xCCFFFFFF);
                break;
        }
    }

    /**
     * Holds the row's child views so findViewById runs only once per inflated row.
     */
    public class ViewHolder {
        //时间
        public TextView time;
        //用户昵称
        public TextView username;
        //用户头像
        public CircleImageView avatar;
        //消息内容
        public TextView msg;
        //操作
        public TextView action;
        //横线
        public View line;
        //主要view
        public View mainLayout;
        //分割线
        public View divider;
    }

    /**
     * Only affects rows bound after the change; nothing here redraws rows already on screen.
     */
    public void setStyle(String style) {
        this.style = style;
    }
}

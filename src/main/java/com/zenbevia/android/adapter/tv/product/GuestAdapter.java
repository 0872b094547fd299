/*
 * Fills rows that each show a guest name and a round avatar from a list of GuestBean entries, and
 * starts ZhengrenActivity with the guest's id when the avatar is tapped. setGuests swaps the list
 * on the UI thread of the Activity given to the constructor and then calls m(). g() reports the
 * list size, and x fills the row at a position from that list. Each GuestViewHolder sizes its
 * avatar from the screen width so that three fit across.
 */
package com.zenbevia.android.adapter.tv.product;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.ZhengrenActivity;
import com.zenbevia.android.bean.gson.tv.product.GuestBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GuestAdapter extends RecyclerView.h_2<GuestAdapter.GuestViewHolder> {
    /**
     * Starts empty rather than null, but setGuests stores whatever list it gets, including null,
     * which g() counts as zero rows.
     */
    ArrayList<GuestBean> guests = new ArrayList<>();

    private LayoutInflater inflater;
    private Context context;

    public GuestAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void x(final GuestViewHolder holder, int position) {
        final GuestBean bean = guests.get(position);
        // A null entry or one with an empty name clears the row's name, avatar and click listener
        // and returns early.
        if (bean == null || !CommonUtils.isNotEmpty(bean.getName())) {
            holder.nameView.setText("");
            holder.avatarView.setImageDrawable(null);
            holder.avatarView.setOnClickListener(null);
            return;
        }
        holder.nameView.setText(bean.getName());
        ImageLoader2.load(context, bean.getThumb(), holder.avatarView);
        // Each call replaces the avatar's previous listener, so a tap always opens the guest last
        // bound to this holder.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.logMessage("view.getid:" + view.getId());
                // Taps that CommonUtils.isFastClick flags for this view id are dropped before the
                // activity is started.
                if (CommonUtils.isFastClick(view.getId()))
                    return;
                ZhengrenActivity.start(context, bean.getId());
            }
        });
    }

    @Override
    public GuestViewHolder z(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_guest, parent, false);
        return new GuestViewHolder(context, view);
    }

    @Override
    public int g() {
        if (guests == null) {
            return 0;
        }
        return guests.size();
    }

    public void setGuests(final ArrayList<GuestBean> guests) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GuestAdapter.this.guests = guests;
                m();
            }
        });
    }

    public class GuestViewHolder extends RecyclerView.c0_2 {
        public TextView nameView;
        public CircleImageView avatarView;

        public GuestViewHolder(Context context, View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.username);
            avatarView = (CircleImageView) view.findViewById(R.id.avator);

            // The same Activity-cast precondition applies here, since the screen width is read
            // through it.
            int screenWidth = DisplayUtils.getScreenWidth((Activity) context);
            int leftPadding = context.getResources().getDimensionPixelOffset(R.dimen.p10);
            int bottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.p25);
            int avatarWidth = context.getResources().getDimensionPixelOffset(R.dimen.p15);
            int showCount = 3;
            // Takes the width left after two side offsets, three right margins and one p15 width,
            // and divides it by three; a 1080 px screen with offsets of 30, 75 and 45 px gives
            // (1080 - 60 - 225 - 45) / 3 = 250 px.
            int avatarHeight = (screenWidth - leftPadding * 2 - bottomPadding * (showCount + 0) - avatarWidth) / showCount;
            // Width and height are the same value, so the circle image stays square.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarHeight, avatarHeight);
            layoutParams.setMargins(0, 0, bottomPadding, 0);
            avatarView.setLayoutParams(layoutParams);
            view.setTag(this);
        }
    }
}

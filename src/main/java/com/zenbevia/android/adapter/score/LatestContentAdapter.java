/*
 * Feeds a ListView with ContentBean entries in two row layouts: normal entries, and ad entries
 * marked by a modelid of "-1". getView picks the layout from getItemViewType, reuses views through
 * LatestViewHolder tags, and hands binding to bindLatestItem or bindAdItem. Taps on modelid "0"
 * and "-1" open a WebViewActivity; every other modelid goes through UriRouter.launchModel.
 * setItems swaps the list on the UI thread, and several paths cast context to Activity, so the
 * adapter needs an Activity context.
 */
package com.zenbevia.android.adapter.score;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.TvVipTapView;
import com.zenbevia.android.ui.self.VipView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.TextStyleUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import mapper.ModelIdMapper;
import app.router.UriRouter;

/**
 * Holds the caller's list directly until setItems replaces it.
 */
public class LatestContentAdapter extends  BaseAdapter {

    Context context;
    ArrayList<ContentBean> items;

    public LatestContentAdapter(Context context, ArrayList<ContentBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not follow an item when setItems changes the list.
        return position;
    }

    /**
     * item类型，一共两种，
     * 0：最新 item
     * 1：广告item
     */
    @Override
    public int getItemViewType(int position) {
        // The size check keeps an out-of-range position from throwing. The "-1" literal is
        // compared first, so a null modelid yields type 0.
        if (items != null && items.size() > position && "-1".equals(items.get(position).getModelid())) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two types returned above, so the ListView keeps separate recycle pools
        // and never hands an ad view to a normal row.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Only an ad row's title and thumb are looked up, so the other holder fields stay null for
        // ad views.
        if (convertView == null) {
            LatestViewHolder holder = new LatestViewHolder();
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_lastest, null);
                    holder.tip = (TextView) convertView.findViewById(R.id.tip);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.inputTime = (TextView) convertView.findViewById(R.id.inputtime);
                    holder.username = (TextView) convertView.findViewById(R.id.username);
                    holder.avatar = (CircleImageView) convertView.findViewById(R.id.avater);
                    holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
                    holder.vip = (VipView) convertView.findViewById(R.id.vip);
                    holder.tvVip = (TvVipTapView) convertView.findViewById(R.id.tv_vip);
                    break;

                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_ad, null);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
                    break;
            }
            convertView.setTag(holder);
        }

        LatestViewHolder holder = (LatestViewHolder) convertView.getTag();
        final ContentBean bean = items.get(position);

        // A null bean or an empty title leaves the row unbound and sets no click listener.
        if (bean != null && CommonUtils.isNotEmpty(bean.getTitle())) {

            switch (type) {
                case 0:
                    bindLatestItem(bean, holder);
                    break;

                case 1:
                    bindAdItem(bean, holder);
                    break;
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getModelid is dereferenced here, so a tapped row needs a non-null modelid.
                    // Ids "0" and "-1" open the url with share content built from url, thumb,
                    // title and description; any other id is routed with the title and id.
                    if (bean.getModelid().equals("0")) {
                        WebViewActivity.startWithShare(context, bean.getUrl(), bean.getTitle(), new ShareHelper.ShareContent(bean.getUrl(), bean.getThumb(), bean.getTitle(), bean.getDescription()));
                    } else if (bean.getModelid().equals("-1")) {
                        //广告
                        WebViewActivity.startWithShare(context, bean.getUrl(), bean.getTitle(), new ShareHelper.ShareContent(bean.getUrl(), bean.getThumb(), bean.getTitle(), bean.getDescription()));
                    } else {
                        UriRouter.launchModel(context, bean.getModelid(), bean.getTitle(), bean.getId());
                    }
                }
            });

        }

        return convertView;
    }

    private void bindAdItem(ContentBean bean, LatestViewHolder holder) {
        holder.title.setText(bean.getTitle());
        // The thumb spans the screen width minus two p10 margins, with height in a 200:355 ratio.
        // For example, a 1080 px screen and a 30 px p10 give a width of 1020 and a height of
        // 1020*200/355 = 574 after integer division.
        int width = DisplayUtils.getScreenWidth((Activity) context) - context.getResources().getDimensionPixelOffset(R.dimen.p10) * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 200 / 355);
        // New LayoutParams replace the layout's own, so the rules placing the thumb below the
        // title and aligned to its edges must be added again.
        params.addRule(RelativeLayout.BELOW, R.id.title);
        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.title);
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.title);
        holder.thumb.setLayoutParams(params);
        ImageLoader2.load(context, bean.getThumb(), holder.thumb);
    }

    private void bindLatestItem(ContentBean bean, LatestViewHolder holder) {
        // Models "31" and "30" feed different bean fields to tvVip, and every other model hides
        // it. For those two models, visibility is left to setVipType and setVipTag.
        if ("31".equals(bean.getModelid())) {
            holder.tvVip.setVipType(bean.getGoods_typeid(), bean.getBought());
        } else if ("30".equals(bean.getModelid())) {
            holder.tvVip.setVipTag(bean.getVip_flag(), bean.getGoods_typeid());
        } else {
            holder.tvVip.setVisibility(View.GONE);
        }
        String tip = ModelIdMapper.getLabel(bean.getModelid());
        holder.tip.setText(tip);
        // The tip text is set first because the hanging-indent helper receives the tip view
        // together with the title.
        TextStyleUtils.setTextWithHangingIndent(holder.tip, holder.title, bean.getTitle());
        holder.inputTime.setText(bean.getInputtime());
        PersonBean person = bean.getUser();
        ImageLoader2.load(context, bean.getThumb(), holder.thumb);
        // With a user, the name and avatar are made visible again, which restores rows recycled
        // from a user-less entry; without one, both are hidden.
        if (person != null) {
            holder.username.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.username.setText(person.getUsername());

            ImageLoader2.loadWithPlaceholder(context, person.getAvatar(), holder.avatar, R.drawable.default_avatar, null);
            holder.vip.updateVip(person.getModelid());
            // The username width is capped at what remains of the screen after the input time text
            // and a fixed set of dimension offsets. For example, with a cap of 300 px, a name
            // measuring 180 px gets 180 and one measuring 420 px gets 300.
            if(CommonUtils.isNotEmpty(person.getUsername())) {
                int screenwidth = DisplayUtils.getScreenWidth((Activity) context);
                int max = (int) (screenwidth - context.getResources().getDimensionPixelOffset(R.dimen.p10) - holder.inputTime.getPaint().measureText(bean.getInputtime()) - context.getResources().getDimensionPixelOffset(R.dimen.p16) - context.getResources().getDimensionPixelOffset(R.dimen.p20) - context.getResources().getDimensionPixelOffset(R.dimen.p4) - context.getResources().getDimensionPixelOffset(R.dimen.p3) - context.getResources().getDimensionPixelOffset(R.dimen.p12))
                        - context.getResources().getDimensionPixelOffset(R.dimen.p20) - context.getResources().getDimensionPixelOffset(R.dimen.p10) - context.getResources().getDimensionPixelOffset(R.dimen.p120);
                int need = (int) holder.username.getPaint().measureText(person.getUsername());
                int width = Math.min(max, need);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The p3 right margin is set on the new params because replacing the params drops
                // any margin from the layout.
                params.setMargins(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.p3), 0);
                holder.username.setLayoutParams(params);
            }
        } else {
            holder.username.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.GONE);
        }
    }

    public void setItems(final ArrayList<ContentBean> items) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LatestContentAdapter.this.items = items;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Shared by both row types; an ad row fills only title and thumb.
     */
    public class LatestViewHolder {
        public TextView tip;
        public TextView title;
        public TextView inputTime;
        public TextView username;
        public CircleImageView avatar;
        public ImageView thumb;
        public VipView vip;
        public TvVipTapView tvVip;
    }
}

/*
 * Fills a grid of menu cells from TapBeans, each with a label, icon and action string. Tapping a
 * cell logs an analytics event and then dispatches on the action to the matching screen, the music
 * player or a web page. A null or empty list is replaced by eight blank TapBeans. When showMore is
 * set, the cell at position 7 is replaced by a fixed "更多" entry that launches MoreTapsActivity.
 * Views are recycled through TapViewHolder, and every other cell is cleared before it is bound.
 */
package com.zenbevia.android.adapter.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.BeatActivity;
import com.zenbevia.android.activity.CollegeListActivity;
import com.zenbevia.android.activity.LiveIndexActivity;
import com.zenbevia.android.activity.MoreTapsActivity;
import com.zenbevia.android.activity.RankListActivty;
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.activity.ScorelistActivity;
import com.zenbevia.android.activity.SonglistActivity;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.activity.TvVipListActivity;
import com.zenbevia.android.activity.TvcolumnActivity;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.activity.ZhengrenIndexActivity;
import com.zenbevia.android.adapter.ContentListAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.index.TapBean;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexTapAdapter extends ContentListAdapter<TapBean> {

    /**
     * The original list has already gone to super; when it is null or empty, this.items is then
     * overwritten directly with the eight-item fallback.
     */
    public IndexTapAdapter(Context context, ArrayList<TapBean> items, boolean showMore) {
        super(context, items);
        if (items == null || items.size() == 0) {
            ArrayList<TapBean> moduleTaps = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                TapBean moduleTapBean = new TapBean();
                moduleTaps.add(moduleTapBean);
            }
            this.items = moduleTaps;
        }
        this.showMore = showMore;
    }

    /**
     * When true, the item stored at position 7 is still read but ignored in favour of the More
     * entry.
     */
    boolean showMore = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index_tap, null, false);
            TapViewHolder tapViewHolder = new TapViewHolder();
            tapViewHolder.title = convertView.findViewById(R.id.title);
            tapViewHolder.icon = convertView.findViewById(R.id.icon);
            convertView.setTag(tapViewHolder);
        }
        TapViewHolder tapViewHolder = (TapViewHolder) convertView.getTag();
        // items.get runs before the showMore check, so the list must hold an entry at every
        // position requested.
        final TapBean tap = items.get(position);
        // Position 7 is the eighth cell, the same size as the placeholder list built in the
        // constructor.
        if (showMore && position == 7) {
            tapViewHolder.title.setText("更多");
            tapViewHolder.icon.setImageResource(R.drawable.icon_more_tap);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the context to be a BaseActivity; the "live" case below
                    // needs the same.
                    MoreTapsActivity.launch((BaseActivity) context);
                }
            });
        } else {
            // Clearing first matters for recycled cells: a cell last used for the More entry or
            // for another tap would otherwise keep its text, icon and click.
            tapViewHolder.title.setText("");
            tapViewHolder.icon.setImageDrawable(null);
            convertView.setOnClickListener(null);
            if (tap != null) {
                // A tap without an action is left blank and gets no new listener, so a recycled
                // cell shows no earlier label, icon or click.
                if (CommonUtils.isNotEmpty(tap.getAction())) {
                    tapViewHolder.title.setText(tap.getLabel());
                    ImageLoader2.loadWithPlaceholder(context, tap.getIcon(), tapViewHolder.icon, R.drawable.default_squre, null);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap's label is sent under the key "type" through MobclickAgent
                            // with a fixed event id, before any navigation.
                            HashMap<String, String> event = new HashMap<String, String>();
                            event.put("type", tap.getLabel());
                            MobclickAgent.onEvent(context, "hqgq_index_menu", event);//统计大模块点击次数
                            // An action that matches no case below does nothing beyond the logged
                            // event.
                            String action = tap.getAction();
                            switch (action) {
                                // "zhuanlan" and "pudan" both open ScorelistActivity with the same
                                // arguments.
                                case "zhuanlan":
                                    ScorelistActivity.start(context, tap.getModelid(), tap.getLabel(), tap.getId());
                                    break;
                                case "pudan":
                                    ScorelistActivity.start(context, tap.getModelid(), tap.getLabel(), tap.getId());
                                    break;
                                case "qudan":
                                    // "qudan" and "diantai" below share the same SonglistActivity
                                    // call.
                                    SonglistActivity.start(context, tap.getModelid(), tap.getLabel(), tap.getId());
                                    break;
                                case "vip":
                                    TvVipListActivity.start(context, tap.getModelid());
                                    break;
                                case "tv":
                                    TvcolumnActivity.start76(context, tap.getLabel(), tap.getId());
                                    break;
                                case "qurank":
                                    //排行榜
                                    RankListActivty.start(context, tap.getModelid(), tap.getLabel());
                                    break;
                                case "metronome":
                                    //节拍器
                                    BeatActivity.start4(context);
                                    break;
                                case "diantai":
                                    //电台
                                    SonglistActivity.start(context, tap.getModelid(), tap.getLabel(), tap.getId());
                                    break;
                                case "pukaoji":
                                    // Unlike the other model-id screens, this call takes a boolean
                                    // instead of an id, and passes true.
                                    CollegeListActivity.start(context, tap.getModelid(), tap.getLabel(), true);
                                    break;
                                case "gangqinjia":
                                    ZhengrenIndexActivity.start(context);
                                    break;
                                case "live":
                                    // Like the More entry, this branch casts the context to
                                    // BaseActivity.
                                    LiveIndexActivity.start((BaseActivity) context);
                                    break;
                                case "qupu":
                                    ScoreActivity.startWithId(context, tap.getId());
                                    break;
                                case "music":
                                    // "music" starts playback directly by id rather than opening a
                                    // screen.
                                    MusicPlayer.playSongById(context, tap.getId());
                                    break;
                                case "jiemu":
                                    TvActivity.start(context, tap.getId());
                                    break;
                                case "url":
                                    // The share content is given the tap's URL, then the icon URL
                                    // in both the second and third argument slots, and an empty
                                    // string last.
                                    WebViewActivity.startWithShare(context, tap.getUrl(), tap.getLabel(), new ShareHelper.ShareContent(tap.getUrl(), tap.getIcon(), tap.getIcon(), ""));
                                    break;
                            }


                        }
                    });
                }
            }
        }


        return convertView;
    }

    public class TapViewHolder {
        public TextView title;
        public ImageView icon;
    }
}

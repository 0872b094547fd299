/*
 * Shows the video categories of the user's page as small rows (item_tv_small) with an icon, a
 * title and a count. Unlike FavoriteCategoryAdapter, it matches against the fixed model id "30"
 * and not a constructor argument. Rows with action "favorite" and modelid "30" open
 * FavoriteScoresActivity with "31" once setPerson has given a user with a uid. Other favourite
 * rows open the album collection for their modelid. Rows with action "buy" open MyBuyedActivity.
 */
package com.zenbevia.android.adapter.mine.categary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.CollectAlbumActivity;
import com.zenbevia.android.activity.FavoriteScoresActivity;
import com.zenbevia.android.activity.MyBuyedActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.mine.CategoryBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class VideoCategoryAdapter extends CategoryBaseAdapter {
    public VideoCategoryAdapter(Context context, ArrayList items) {
        super(context, items);
    }

    /**
     * Holds the icon, title and count views of one row, so findViewById runs only when the row is
     * inflated.
     */
    public class CategoryHolder {
        public ImageView thumb;
        public TextView title;
        public TextView count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tv_small, null);
            CategoryHolder holder = new CategoryHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        }
        final CategoryHolder holder = (CategoryHolder) convertView.getTag();
        final CategoryBean category = (CategoryBean) items.get(position);
        if (category != null) {
            ImageLoader2.load(context, category.getIcon(), holder.thumb);
            holder.title.setText(category.getTitle());

            // Only modelid "30" gets the 个节目 suffix; num 5 with modelid "30" shows formatNumber(5)
            // plus 个节目, while any other modelid shows just the number.
            boolean logic = category.getModelid() != null && category.getModelid().equals("30");
            holder.count.setText(CommonUtils.formatNumber(category.getNum()) + (logic ? "个节目" : ""));
            if (category.getAction().equals("favorite")) {
                // Model "30" rows need the user loaded, because the scores screen is given the
                // person's uid, avatar and username.
                if (category.getModelid().equals("30")) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PersonBean personBean = person;
                            // A missing person, or one with an empty uid, makes the tap do
                            // nothing.
                            if (personBean != null && CommonUtils.isNotEmpty(personBean.getUid())) {
                                FavoriteScoresActivity.start(context, "31", category.getIcon(), person.getUid(), person.getAvatar(), person.getUsername(), true);
                            }
                        }
                    });
                } else {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The category's own modelid selects what the album collection screen
                            // shows.
                            CollectAlbumActivity.startByModel((BaseActivity) context, category.getModelid());
                        }
                    });
                }

            } else if (category.getAction().equals("buy")) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The purchases screen is opened with 0 whichever buy category was tapped.
                        MyBuyedActivity.start(context, 0);
                    }
                });
            }
        }
        return convertView;
    }
}

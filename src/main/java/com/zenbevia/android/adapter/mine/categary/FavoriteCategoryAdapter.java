/*
 * Shows favourite categories as small rows with an icon, a title and a count, and gives each row a
 * click action chosen by the category's action and model id. The type string is fixed at
 * construction and sets both the count suffix and, for rows whose modelid equals type, which
 * screen a tap opens. Rows with action "favorite" open either the score list screen or the album
 * collection. Rows with action "favorite_status" open the status screen. Handlers read the
 * inherited person field when tapped, so own-type rows act only after setPerson has supplied a
 * user with a uid.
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
import com.zenbevia.android.activity.FavoriteStatusActivity;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.mine.CategoryBean;
import com.zenbevia.android.bean.gson.person.PersonBean;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;

import java.util.ArrayList;

public class FavoriteCategoryAdapter extends CategoryBaseAdapter {
    /**
     * Compared against each category's modelid; "21" and "29" also choose a count suffix and a
     * code passed on tap, and "1" opens the album collection.
     */
    String type;

    public FavoriteCategoryAdapter(Context context, ArrayList items, String type) {
        super(context, items);
        this.type = type;
    }

    public class CategoryHolder {
        public ImageView thumb;
        public TextView title;
        public TextView count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scorelist_small, null);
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

            // type01 stays empty for any type other than "21" or "29", so the count shows the bare
            // number.
            String type01 = "";
            switch (type) {
                case "21":
                    type01 = "首曲";
                    break;
                case "29":
                    type01 = "首谱";
                    break;
            }
            // The suffix is added only when the row's modelid equals the adapter's type; with type
            // "21", modelid "21" and num 12, the text is formatNumber(12) plus 首曲, while modelid
            // "29" gives formatNumber(12) alone.
            boolean logic = category.getModelid() != null && category.getModelid().equals(type);
            holder.count.setText(CommonUtils.formatNumber(category.getNum()) + (logic ? type01 : ""));
            if (category.getAction().equals("favorite")) {
                // Rows of the adapter's own model go through the person check below; rows of any
                // other model open the album collection for their own modelid.
                if (category.getModelid().equals(type)) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PersonBean personBean = person;
                            // Without a PersonBean that has a non-empty uid, the tap does nothing.
                            if (personBean != null && CommonUtils.isNotEmpty(personBean.getUid())) {
                                // type "1" opens the album collection by modelid, "21" opens
                                // FavoriteScoresActivity with "24", "29" opens it with "27", and
                                // any other type ignores the tap.
                                switch (type) {
                                    case "1":
                                        CollectAlbumActivity.startByModel((BaseActivity) context, category.getModelid());
                                        break;

                                    case "21":
                                        // The category icon and the person's uid, avatar and
                                        // username are passed along with true.
                                        FavoriteScoresActivity.start(context, "24", category.getIcon(), person.getUid(), person.getAvatar(), person.getUsername(), true);
                                        break;

                                    case "29":
                                        FavoriteScoresActivity.start(context, "27", category.getIcon(), person.getUid(), person.getAvatar(), person.getUsername(), true);
                                        break;
                                }
                            }
                        }
                    });
                } else {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CollectAlbumActivity.startByModel((BaseActivity) context, category.getModelid());
                        }
                    });
                }
            } else if (category.getAction().equals("favorite_status")) {
                // Status rows open the status screen whatever their modelid is.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FavoriteStatusActivity.start17((BaseActivity) context);
                    }
                });
            }
        }
        return convertView;
    }
}

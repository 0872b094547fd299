/*
 * Tile that shows a download entry with a count and opens DownloadActivity when tapped. It stays
 * hidden until setType picks one of the two types. setType rebuilds its contents on every call,
 * and TYPE_NONE or any unknown type hides the tile.
 */
package com.zenbevia.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.DownloadActivity;
import com.zenbevia.android.module.download.DownloadDao;

public class DownloadView extends FrameLayout {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_PIANO = 1;
    public static final int TYPE_SCORE = 2;
    Context context;

    public DownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setVisibility(GONE);
    }


    public void setType(int type) {
        // Clearing first keeps repeated setType calls from stacking item layouts.
        removeAllViews();
        int count = 0;
        // Inflating with this as root attaches the layout and returns this view itself. The click
        // listeners below therefore cover the whole tile, and findViewById searches its children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_scorelist_small, this);
        ImageView imageView = view.findViewById(R.id.thumb);
        imageView.setBackgroundResource(R.color.white);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.icon_download);

        String title = "";

        switch (type) {
            case TYPE_PIANO:
                // The count comes from DownloadDao.countItems with 3 and a type string. The piano
                // tile passes "21" here and false to DownloadActivity.launch; the score tile
                // passes "29" and true.
                count = DownloadDao.countItems(context, 3, "21");
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadActivity.launch(DownloadView.this.context, false);
                    }
                });
                title = "我下载的钢琴曲";
                break;
            case TYPE_SCORE:
                count = DownloadDao.countItems(context, 3, "29");
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadActivity.launch(DownloadView.this.context, true);
                    }
                });
                title = "我下载的曲谱";
                break;
            default:
                // Returns before any text is set, leaving the freshly inflated layout hidden.
                this.setVisibility(GONE);
                return;
        }
        getTitleView(view).setText(title);
        getCountView(view).setText(String.valueOf(count));

        this.setVisibility(VISIBLE);
    }

    public TextView getCountView(View view) {
        return (TextView) view.findViewById(R.id.count);
    }

    public TextView getTitleView(View view) {
        return (TextView) view.findViewById(R.id.title);
    }
}

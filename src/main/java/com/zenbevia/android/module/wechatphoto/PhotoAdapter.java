/*
 * Binds a list of photo URL strings into square image cells for a RecyclerView and loads each one
 * with Glide. Whether a cell shows depends on photoCount, the editable flag, and whether its URL
 * contains the glide_plus_icon_string resource. The item count follows the list size, not
 * photoCount. The cell layout id and pixel size come from the constructor.
 */
package com.zenbevia.android.module.wechatphoto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private List<String> photoUrls;
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    int itemSize;
    int itemLayoutId;
    boolean editable;
    /**
     * Positions at or past this count are hidden, even when the list holds more entries.
     */
    private int photoCount;

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public PhotoViewHolder(View itemView, int itemSize) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.sdv);
            // FrameLayout params of itemSize by itemSize make every cell square, whatever sizes
            // the inflated layout declares.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
            imageView.setLayoutParams(layoutParams);
        }
    }

    public PhotoAdapter(BaseActivity activity, List<String> photoUrls, int itemSize,
                        int photoCount, int itemLayoutId, boolean editable) {
        this.photoUrls = photoUrls;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.itemSize = itemSize;
        this.photoCount = photoCount;
        this.itemLayoutId = itemLayoutId;
        this.editable = editable;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(itemLayoutId, parent,
                false), itemSize);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return null == photoUrls ? 0 : photoUrls.size();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
            // The checks run in order. An overflow position is hidden, editable mode then always
            // shows, and otherwise a plus-icon URL is hidden. For example, with photoCount 3,
            // position 3 is hidden, and in editable mode a plus URL at position 1 is shown.
            if (position >= photoCount) {
                //子图数量不足
                holder.imageView.setVisibility(View.GONE);
            } else if (editable) {
                //可编辑模式
                holder.imageView.setVisibility(View.VISIBLE);
            } else if (photoUrls.get(position).contains(MyApp.instance.getString(R.string.glide_plus_icon_string))) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
            }
        // The image is loaded even for hidden cells, so a recycled holder always gets this
        // position's picture rather than keeping the old one.
        Glide.with(activity)
                .load(photoUrls.get(position))
                .into(holder.imageView);
    }
}

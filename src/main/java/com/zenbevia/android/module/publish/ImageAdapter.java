/*
 * Binds Glide-loaded thumbnails from two parallel lists, images and names, where index i of one
 * belongs to index i of the other. Each cell has a square image sized from itemWidth and a delete
 * icon. Delete removes the entry from both lists, and tapping the image opens PreviewActivity with
 * the images that lack the plus-placeholder marker. Entries containing that marker are hidden when
 * the adapter is not editable, and positions at or past maxCount are hidden.
 */
package com.zenbevia.android.module.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.PreviewActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    /**
     * Both lists are public and edited in place, here and in ItemTouchCallback, so names must
     * match images in length and order.
     */
    public List<String> images, names;
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    int itemWidth, itemLayoutId;
    boolean editable;
    private int maxCount;

    public ImageAdapter(BaseActivity activity, List<String> images, List<String> names, int itemWidth, int maxCount, int itemLayoutId, boolean editable) {
        this.images = images;
        this.names = names;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.itemWidth = itemWidth;
        this.maxCount = maxCount;
        this.itemLayoutId = itemLayoutId;
        this.editable = editable;
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ImageViewHolder(inflater.inflate(itemLayoutId, viewGroup, false), itemWidth);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        // Example: with maxCount 9 and 10 entries, position 9 is hidden; in editable mode a plus
        // entry below maxCount stays visible.
        if (position >= maxCount)
            holder.image.setVisibility(View.GONE);
        else {
            if (editable)
                holder.image.setVisibility(View.VISIBLE);
            else {
                if (images.get(position).contains(MyApp.instance.getString(R.string.glide_plus_icon_string)))
                    holder.image.setVisibility(View.GONE);
                else
                    holder.image.setVisibility(View.VISIBLE);
            }
        }

        // The delete icon copies the image's visibility, so a hidden tile cannot be deleted.
        holder.deleteButton.setVisibility(holder.image.getVisibility());

        Glide.with(activity)
                .load(images.get(position))
                .into(holder.image);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                images.remove(position);
                names.remove(position);
                // A full refresh rebinds every row, so the positions captured by these listeners
                // shift to match the shortened lists.
                notifyDataSetChanged();
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewActivity.startForResult(activity, position, getNonPlusImages());
            }
        });
    }

    /**
     * Keeps list order; for example, [a, b, plus] yields [a, b].
     */
    private ArrayList<String> getNonPlusImages() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (!images.get(i).contains(MyApp.instance.getString(R.string.glide_plus_icon_string)))
                arrayList.add(images.get(i));
        }

        return arrayList;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image, deleteButton;

        public ImageViewHolder(View view, int itemWidth) {
            super(view);

            image = view.findViewById(R.id.sdv);

            // The image is a square of side itemWidth minus padding, with the padding as a right
            // margin, so each cell spans itemWidth; for example, 200 px with 16 px padding gives a
            // 184×184 image plus a 16 px margin. These params assume the image's parent in the
            // item layout is a FrameLayout.
            int padding = image.getContext().getResources().getDimensionPixelOffset(R.dimen.p8);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth - padding, itemWidth - padding);
            params.setMargins(0, 0, padding, 0);
            image.setLayoutParams(params);

            deleteButton = view.findViewById(R.id.delete);
        }
    }
}

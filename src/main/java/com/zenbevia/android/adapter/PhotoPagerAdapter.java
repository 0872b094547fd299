/*
 * Pages through a list of image URLs. Each page is a new zoomable PhotoView loaded by Glide, and
 * destroyItem removes it again. Taps on or outside the photo and long presses go to the optional
 * PhotoListener with the page index. updateImages swaps the list on the UI thread, and
 * getItemPosition returning POSITION_NONE makes the pager rebuild every page.
 */
package com.zenbevia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zenbevia.android.R;
import com.zenbevia.android.ui.photoview.PhotoView;
import com.zenbevia.android.ui.photoview.PhotoView2;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

    Context context;
    // 当前视图
    View currentView;
    // 监听器
    PhotoListener listener;

    ArrayList<String> imageUrls;

    public PhotoPagerAdapter(Context context, ArrayList<String> imageUrls, PhotoListener listener) {
        this.context = context;
        this.listener = listener;
        // A null list leaves imageUrls null, so getCount reports no pages until updateImages
        // supplies a list.
        if (imageUrls != null) {
            this.imageUrls = imageUrls;
        }
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int i) {
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setId(R.id.picture);
        Glide.with(context)
                .load(imageUrls.get(i))
                .into(photoView);
        photoView.setZoomable(true);
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The index is the one captured when the page was created, which matches the
                    // list as it was at that time.
                    listener.onLongPress(i);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        photoView.setOnPhotoTapListener(new PhotoView2.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap(i);
                }
            }

            @Override
            public void onOutsidePhotoTap() {
                // Taps outside the drawn photo report onTap as well, so listeners cannot tell the
                // two apart.
                if (listener != null) {
                    listener.onTap(i);
                }
            }
        });
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every existing page, so
        // new URLs show even at unchanged indexes.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Holds the page view that the pager last marked as primary, updated on each call.
        currentView = (View) object;
    }

    public void updateImages(final ArrayList<String> urls) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list keeps the old URLs, but the pager is still refreshed.
                if (urls != null) {
                    imageUrls = urls;
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface PhotoListener {
        void onTap(int i);

        void onLongPress(int i);
    }

}

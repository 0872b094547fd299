/*
 * Shows an auto-advancing image pager whose height scales with the screen size. setActivity must
 * run before setData: it sizes the pager, stores the host BaseActivity and swaps in a
 * DurationScroller. setData then stores a new AutoScrollHandler and the pager in the activity's
 * galleryListener and viewPager fields. The handler reads those fields back through a weak
 * reference and moves one page forward every 4000 ms, while setPause sends it pause or resume
 * requests. The view starts hidden and becomes visible only when data is present.
 */
package com.zenbevia.android.ui.self;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.android.R;
import com.zenbevia.android.adapter.GalleryPagerAdapter;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.gallery.GalleryBean;
import com.zenbevia.android.ui.viewpager.DurationScroller;
import com.zenbevia.android.util.common.DisplayUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class GalleryView extends LinearLayout {

    ViewPager viewPager;
    ViewGroup indicator;
    BaseActivity activity;
    private DurationScroller scroller;
    private boolean stopped = true;
    GalleryPagerAdapter adapter;

    public static final int MSG_AUTO_SCROLL = 1;
    public static final int MSG_PAUSE = 2;
    public static final int MSG_RESUME = 3;

    public GalleryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_gallery, null);
        addView(view);
        initViews(view);
        // Stays hidden until setData receives at least one item.
        setVisibility(View.GONE);
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (ViewGroup) view.findViewById(R.id.indicator);
    }

    /**
     * 设置activity
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        int[] size = DisplayUtils.getScreenSize(this.activity);
        // The height is the first value from DisplayUtils.getScreenSize times 32/75; for example,
        // 750 gives 320, and integer division truncates any fraction.
        int height = size[0] * 32 / 75;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        viewPager.setLayoutParams(layoutParams);

        try {
            // Uses reflection to replace a private ViewPager field, looked up by the name "j",
            // with a DurationScroller. If the lookup fails, the exception is only printed and the
            // pager keeps its own scroller.
            Field mField = ViewPager.class.getDeclaredField("j");
            mField.setAccessible(true);
            scroller = new DurationScroller(viewPager.getContext(), new AccelerateInterpolator());
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<GalleryBean> beans) {
        // Null or empty data hides the view and leaves any earlier handler in place.
        if (beans == null || beans.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Each call replaces the activity's handler with a fresh one. The handler holds the
        // activity only weakly, so pending messages do not keep it alive.
        this.activity.galleryListener = new AutoScrollHandler(new WeakReference<BaseActivity>(this.activity));
        this.activity.viewPager = viewPager;
        adapter = new GalleryPagerAdapter(this.activity, beans, this.viewPager, indicator, this.activity.galleryListener);
        this.viewPager.setAdapter(adapter);
        // Starts at position 100 instead of 0, and each auto-scroll tick moves to the current
        // position plus one.
        this.viewPager.setCurrentItem(100);
        this.activity.galleryListener.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 4000); // 开始滚动
    }

    /**
     * 设置banner滚动状态
     */
    public void setPause(boolean pause) {
        if (activity.galleryListener != null) {
            if (pause) {
                // MSG_PAUSE has no case in handleMessage. Pausing still works because every
                // handled message first removes pending MSG_AUTO_SCROLL messages.
                activity.galleryListener.sendEmptyMessage(MSG_PAUSE);
            } else {
                // Resuming posts a new tick directly rather than sending MSG_RESUME.
                activity.galleryListener.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 4000);
            }
        }
    }

    /**
     * 设置滚动状态
     */
    public void setStop(boolean stop) {
        this.stopped = stop;
    }

    /**
     * 滚动
     */
    public static class AutoScrollHandler extends Handler {
        private WeakReference<BaseActivity> activityRef;
        private Context context;

        public AutoScrollHandler(WeakReference<BaseActivity> reference) {
            this.activityRef = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity theActivity = activityRef.get();
            if (theActivity == null) return; // activity已被回收，直接返回
            // Pending ticks are cleared first, so at most one auto-scroll is queued after any
            // message, even if several resumes arrive.
            if (theActivity.galleryListener.hasMessages(MSG_AUTO_SCROLL)) {
                theActivity.galleryListener.removeMessages(MSG_AUTO_SCROLL);
            }
            switch (msg.what) {
                case MSG_AUTO_SCROLL:
                    int index = theActivity.viewPager.getCurrentItem();
                    // Moves forward one page per tick and reschedules itself, so scrolling
                    // continues until a pause removes the queued tick.
                    theActivity.viewPager.setCurrentItem(index + 1);
                    theActivity.galleryListener.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 4000);
                    break;
                case MSG_RESUME:
                    theActivity.galleryListener.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 4000);
                    break;
            }
        }
    }
}

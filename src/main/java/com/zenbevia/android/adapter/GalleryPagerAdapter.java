/*
 * Drives an endlessly looping banner whose constructor builds the indicator dots, then the banner
 * views, then attaches the page listener to the given ViewPager. instantiateItem maps each very
 * large pager position onto the view list by remainder. onPageSelected maps the same position onto
 * a gallery index, and currentPosition records which dot is active. Scroll-state changes post
 * message codes to the supplied handler, which decides what they do. Tapping a banner opens its
 * link in a web view or routes to a model screen, and logs an analytics event.
 */
package com.zenbevia.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.bean.gson.gallery.GalleryBean;
import com.zenbevia.android.bean.gson.gallery.SettingBean;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.materia.BannerImageView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import mapper.ModelIdMapper;
import app.router.UriRouter;

/**
 * Banner pager that loops endlessly over the galleries. Each gallery has one view (two when there
 * are exactly two galleries), reused for every position that maps to it, plus one dot in
 * indicatorContainer.
 */
public class GalleryPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<BannerImageView> imageViews;
    ArrayList<GalleryBean> galleries;
    ViewPager viewPager;
    ViewGroup indicatorContainer;
    Handler handler;

    /**
     * Index of the activated indicator dot; it starts at 0 to match initIndicators, which
     * activates only the first dot.
     */
    private int currentPosition;

    public GalleryPagerAdapter(Context context, ArrayList<GalleryBean> galleries, ViewPager vp, ViewGroup indicatorContainer, Handler handler) {
        this.context = context;
        this.galleries = galleries;
        this.indicatorContainer = indicatorContainer;
        this.viewPager = vp;
        this.handler = handler;
        initIndicators();
        createImageViews();
        // setOnPageChangeListener keeps a single listener on the pager, so any listener set
        // earlier through that method is replaced.
        initPageListener();
    }

    /**
     * Builds one view per gallery, in list order, so view index modulo gallery count equals gallery
     * index. With exactly two galleries the set is built twice, so the pages on both sides of the
     * current one never share a view. Each view starts with the placeholder image.
     */
    private void createImageViews() {
        imageViews = new ArrayList<>();
        int passes = galleries.size() == 2 ? 2 : 1;
        for (int pass = 0; pass < passes; pass++) {
        for (GalleryBean gallery : galleries) {
            BannerImageView iv = new BannerImageView(context);
            iv.setImageResource(R.drawable.default_rec);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A gallery without a setting keeps the placeholder image and gets no click handler.
            // It still takes a slot in imageViews, so view indexes stay aligned with gallery
            // indexes.
            if (gallery.getSetting() != null) {
                SettingBean setting = gallery.getSetting();
                ImageLoader2.load(context, setting.getImageurl(), iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated taps that CommonUtils.isFastClick reports are dropped before
                        // any navigation or logging.
                        if (CommonUtils.isFastClick()) {
                            return;
                        }
                        // A non-empty link URL takes priority. The web view opens with share
                        // content built from the same setting, and the analytics type is fixed to
                        // "WebView".
                        if (CommonUtils.isNotEmpty(setting.getLinkurl())) {
                            WebViewActivity.startWithShare(context, setting.getLinkurl(), gallery.getName(), new ShareHelper.ShareContent(setting.getLinkurl(),
                                    setting.getImageurl(), gallery.getName(), setting.getDescription()));
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "WebView");
                            MobclickAgent.onEvent(context, "hqgq_index_banner", map);
                            return;
                        }
                        // Without a link, the setting's model id decides the route. When live data
                        // is present, the detail route also gets the teacher uid, state and mode
                        // from it.
                        LiveClassDataBean liveClassDatabean = setting.getLive();
                        if (liveClassDatabean != null) {
                            UriRouter.launchModelDetail(context, setting.getModelid(), gallery.getName(), setting.getId(),
                                    liveClassDatabean.getTeacher_uid(), liveClassDatabean.getState(), liveClassDatabean.getMode());
                        } else {
                            UriRouter.launchModel(context, setting.getModelid(), gallery.getName(), setting.getId());
                        }

                        // Uses the same event name as the link branch, but the type comes from
                        // ModelIdMapper for the setting's model id.
                        HashMap<String, String> map = new HashMap<>();
                        String type = ModelIdMapper.getTypeName(setting.getModelid());
                        map.put("type", type);
                        MobclickAgent.onEvent(context, "hqgq_index_banner", map);
                    }
                });
            }
            imageViews.add(iv);
        }
        }
    }

    private void initIndicators() {
        // Indicators are reused when the count already matches, with only the first one active. None
        // are built for zero or one gallery, so getChildAt(0) below always has a child.
        if (indicatorContainer.getChildCount() == galleries.size() || galleries.size() <= 1) {
            for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                indicatorContainer.getChildAt(i).setActivated(i == 0);
            }
            return;
        }
        indicatorContainer.removeAllViews();
        Resources resources = indicatorContainer.getResources();
        // Each dot is a square p4 pixels wide with a p3 margin on every side, centred in the
        // container.
        int size = resources.getDimensionPixelOffset(R.dimen.p4);
        int margin = resources.getDimensionPixelOffset(R.dimen.p3);
        for (int i = 0; i < galleries.size(); i++) {
            // 创建指示器
            ImageView indicator = new ImageView(indicatorContainer.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            lp.gravity = Gravity.CENTER;
            indicator.setLayoutParams(lp);
            // The dot's look follows its activated flag, which onPageSelected moves from dot to
            // dot.
            indicator.setImageDrawable(resources.getDrawable(R.drawable.selector_indicator2));
            // 顺序添加指示器
            indicatorContainer.addView(indicator);
        }
        // 首个指示器为激活状态
        indicatorContainer.getChildAt(0).setActivated(true);

    }

    /**
     * Left empty on purpose: views stay cached for reuse. instantiateItem detaches a view from any
     * old parent before adding it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // object.
        return object == view;
    }

    @Override
    public int getCount() {
        // With zero or one view the real size is returned, so a single banner does not loop or
        // scroll. Two galleries give four views, so they take the looping branch.
        if (imageViews == null) {
            return 0;
        } else if (imageViews.size() <= 1) {
            return imageViews.size();
        } else {
            // 多于一张时无限循环
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        if (galleries == null || galleries.size() == 0) {
            return null;
        }
        // Maps an unbounded pager position onto a view. For example, with 3 galleries, position
        // 7 gives 1. The negative check covers Java's signed remainder.
        int newPosition = position % imageViews.size();
        if (newPosition < 0) {
            newPosition = newPosition + imageViews.size();
        }
        // For example, with two galleries imageViews holds four views, so position 5 gives view 1,
        // a copy of gallery 1.
        ImageView imageView = imageViews.get(newPosition);
        // The cached view may still sit in a container because destroyItem never removes it.
        // ViewGroup.addView throws if the child already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) {
            parent.removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    private void initPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (galleries == null || galleries.size() == 0) {
                    return;
                }
                // The remainder uses galleries.size(), not imageViews.size(), so both copies made
                // for two galleries light the same dot. For example, position 3 gives dot 1.
                int selectPosition = i % galleries.size();
                if (selectPosition < 0) {
                    selectPosition = selectPosition + galleries.size();
                }
                // Skips the dot update when the container has no dot at currentPosition, as when
                // no dots were built for an empty list.
                if (currentPosition < indicatorContainer.getChildCount()) {
                    // 设置指示器状态
                    indicatorContainer.getChildAt(currentPosition).setActivated(false);
                    indicatorContainer.getChildAt(selectPosition).setActivated(true);
                    currentPosition = selectPosition;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // The cases are ViewPager's idle (0), dragging (1) and settling (2) states. Idle
                // posts message 1 after 4000 ms, dragging sends message 2 at once, and settling
                // sends nothing.
                switch (i) {
                    case 0:
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(1, 4000);
                        }
                        break;
                    case 1:
                        if (handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                        break;
                    case 2:
                        break;
                }
            }
        });
    }

}

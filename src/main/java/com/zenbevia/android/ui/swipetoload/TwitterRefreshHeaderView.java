/*
 * Pull-to-refresh header with an arrow that flips up once the pull passes headerHeight and back
 * down when it falls below. It also shows a progress bar while refreshing and a success icon when
 * finished. The flipped flag keeps the two rotate animations from restarting on every move, and
 * onComplete and e reset it so the next pull begins with the arrow down. Animations are loaded in
 * the constructor and views in onFinishInflate, which must run before any callback.
 */
package com.zenbevia.android.ui.swipetoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;
import com.zenbevia.android.R;

public class TwitterRefreshHeaderView extends SwipeRefreshHeaderLayout {

    private ImageView arrowView;
    private ImageView successView;
    private TextView refreshText;
    private ProgressBar progressBar;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    /**
     * True while the arrow is rotated up. onMove starts an animation only when y crosses
     * headerHeight in the direction opposite to this flag.
     */
    private boolean flipped = false;

    private int headerHeight;

    public TwitterRefreshHeaderView(Context context) {
        this(context, null);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_header_height_twitter);
        // Both animations are loaded once here and reused for every flip.
        rotateUpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        rotateDownAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshText = (TextView) findViewById(R.id.tvRefresh);
        arrowView = (ImageView) findViewById(R.id.ivArrow);
        successView = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onRefresh() {
        successView.setVisibility(GONE);
        // Stops any running flip before the arrow is hidden for the refresh.
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        refreshText.setText("正在刷新");
    }

    @Override
    public void b() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Moves after completion are ignored, so the success state stays visible.
        if (!isComplete) {
            arrowView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            successView.setVisibility(GONE);
            // When y equals headerHeight, text and arrow are left as they are. With headerHeight
            // 200, y = 210 flips the arrow up once; later moves to 220 or 230 do nothing more
            // until y drops below 200.
            if (y > headerHeight) {
                refreshText.setText("释放刷新");
                if(!flipped) {
                    // The arrow is cleared first so the new rotation starts from a stopped arrow.
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUpAnimation);
                    flipped = true;
                }
            } else if(y < headerHeight) {
                if(flipped) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateDownAnimation);
                    flipped = false;
                }
                refreshText.setText("下拉刷新");
            }
        }
    }

    @Override
    public void d() {

    }

    @Override
    public void e() {
        // Hides all three indicators and resets the flag without changing the text.
        flipped = false;
        successView.setVisibility(GONE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onComplete() {
        // The flag is reset so the next pull's first crossing starts rotateUpAnimation again.
        flipped = false;
        successView.setVisibility(VISIBLE);
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        refreshText.setText("刷新完成");
    }
}

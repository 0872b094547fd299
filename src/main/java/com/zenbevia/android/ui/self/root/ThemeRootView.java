/*
 * Builds a themed root container whose content sits below the status bar and whose background
 * follows the user's pull on a swipe-to-load layout. The constructor derives two pixel offsets
 * from dimensions, the platform status bar height and styled attributes. It then inflates a base
 * layout and passes it to initViews, which reads those fields. initViews picks one of three
 * swipe-to-load layouts by layoutType, pushes it down by contentTopOffset, and sizes a gradient
 * view and a BoardCanvas to translateOffset. Header and footer move listeners then resize the
 * gradient and board as the swipe moves.
 */
package com.zenbevia.android.ui.self.root;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenbevia.android.R;
import com.zenbevia.android.ui.BoardCanvas;
import com.zenbevia.android.ui.swipetoload.HqLoadMoreFooterView;
import com.zenbevia.android.ui.swipetoload.HqRefreshHeaderView;

public class ThemeRootView extends RelativeLayout {

    BoardCanvas boardCanvas;
    private View gradientView;
    /**
     * Top margin of the swipe layout in pixels: the p45 dimension plus the status bar height, plus
     * the styled offset only when addTopOffset is true.
     */
    int contentTopOffset;
    /**
     * Resting height of the gradient view and the board translation, which always includes the
     * styled offset; for example p45 = 120px, status bar = 60px and offset = 30px give 210.
     */
    int translateOffset;
    boolean addTopOffset;
    boolean autoFull;

    String layoutType;
    /**
     * The three values layoutType accepts; any other string matches no case, leaves
     * swipeToLoadLayout null and makes initViews return early.
     */
    final String TYPE_LIST_VALUE = "TYPE_LIST", TYPE_GRID_VALUE = "TYPE_GRID", TYPE_RECYCLER_VALUE = "TYPE_RECYCLER";
    public SwipeToLoadLayout swipeToLoadLayout;

    public ThemeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);

        contentTopOffset = getResources().getDimensionPixelOffset(R.dimen.p45);
        contentTopOffset += getStatusBarHeight();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Q1);
        int offset = a.getDimensionPixelOffset(0, 0);
        // translateOffset is set before the optional addition below, so the styled offset is
        // counted once here and at most once in contentTopOffset.
        translateOffset = contentTopOffset + offset;
        addTopOffset = a.getBoolean(3, false);
        autoFull = a.getBoolean(2, false);
        if (addTopOffset) {
            contentTopOffset += offset;
        }
        //type
        layoutType = a.getString(1);
        // A missing type attribute falls back to the list layout, so the switch in initViews never
        // sees null.
        if (layoutType == null) {
            layoutType = TYPE_LIST_VALUE;
        }
        // Every attribute read has to come before recycle.
        a.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.view_themeroot, null);
        addView(view, new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initViews(view);
    }

    public void initViews(View view) {

        //init layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (inflater != null) {
            try {
                switch (layoutType) {
                    case TYPE_LIST_VALUE:
                        swipeToLoadLayout = (SwipeToLoadLayout) inflater.inflate(R.layout.layout_swip_list, null);
                        break;
                    case TYPE_GRID_VALUE:
                        swipeToLoadLayout = (SwipeToLoadLayout) inflater.inflate(R.layout.layout_swip_grid, null);
                        break;
                    case TYPE_RECYCLER_VALUE:
                        swipeToLoadLayout = (SwipeToLoadLayout) inflater.inflate(R.layout.layout_swip_recycler_view, null);
                        break;
                }
                // Failures inside the try are only logged; if swipeToLoadLayout is still null, the
                // check below returns before the gradient, board and listeners are set up.
                if (swipeToLoadLayout != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ((ViewGroup) view).addView(swipeToLoadLayout, params);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (swipeToLoadLayout == null) {
            return;
        } else {
            swipeToLoadLayout.setVisibility(VISIBLE);
        }

        this.gradientView = view.findViewById(R.id.gradient);
        // Extra gradient height used when the header reports zero distance before completion.
        int expandedHeight = getResources().getDimensionPixelOffset(R.dimen.p80);

        this.gradientView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, translateOffset));

        LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the top margin is set, so the content starts contentTopOffset pixels down while the
        // gradient covers translateOffset from the top.
        layoutParams.setMargins(0, contentTopOffset, 0, 0);
        this.swipeToLoadLayout.setLayoutParams(layoutParams);

        //board
        boardCanvas = (BoardCanvas) findViewById(R.id.board);
        boardCanvas.setAutoFull(autoFull);
        boardCanvas.setTranslateHeight(translateOffset);

        HqRefreshHeaderView refreshHeaderView = (HqRefreshHeaderView) swipeToLoadLayout.findViewById(R.id.swipe_refresh_header);
        refreshHeaderView.setOnMoveListener(new HqRefreshHeaderView.HeaderMoveListener() {
            @Override
            public void onMove(int moveDis, boolean isComplete, boolean isAuto) {
                boardCanvas.setAutoFull(autoFull);
                // A zero distance before completion expands to p80 plus translateOffset. Any other
                // call adds the reported distance, so moveDis 0 with isComplete true returns to
                // translateOffset. With translateOffset 210 and moveDis 50 the height becomes 260.
                if (moveDis == 0 && !isComplete) {
                    gradientView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expandedHeight + translateOffset));

                    boardCanvas.setTranslateHeight(expandedHeight + translateOffset);
                } else {
                    gradientView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, moveDis + translateOffset));

                    boardCanvas.setTranslateHeight(moveDis + translateOffset);
                }
            }
        });

        HqLoadMoreFooterView loadMoreFooterView = (HqLoadMoreFooterView) swipeToLoadLayout.findViewById(R.id.swipe_load_more_footer);
        loadMoreFooterView.setOnMoveListener(new HqRefreshHeaderView.HeaderMoveListener() {
            @Override
            public void onMove(int moveDis, boolean isComplete, boolean isAuto) {
                // Footer moves ignore the distance: the board is forced to autoFull and reset to
                // the resting height.
                boardCanvas.setAutoFull(true);
                boardCanvas.setTranslateHeight(translateOffset);
            }
        });
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when the identifier
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}

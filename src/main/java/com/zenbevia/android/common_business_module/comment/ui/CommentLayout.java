/*
 * Hosts a comment panel that slides in from the bottom of an activity. The XML constructor
 * inflates the comment layout into this view, creates a CommentPanel and hands it the title,
 * keyboard bar, swipe container, list and header views. From then on the panel does the data work,
 * and refresh, load-more, intent and bind calls are passed on to it. This view itself handles the
 * show and hide animations, the keyboard bar height, a lazily inflated empty-state view and
 * closing on touches above the title.
 */
package com.zenbevia.android.common_business_module.comment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.CommentListBean;
import com.zenbevia.android.common_business_module.comment.moudle.CommentPanel;
import com.zenbevia.android.ui.NoScrollListView;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;

import sj.keyboard.EmoticonsKeyBoard;

public class CommentLayout extends RelativeLayout implements OnRefreshListener,
		OnLoadMoreListener {
	/**
	 * Receives every refresh, load-more, bind, open and close call made on this view.
	 */
	public CommentPanel controller;

	TextView titleView;
	SwipeToLoadLayout swipeToLoadLayout;
	public NoScrollListView wonderfulList;
	public View wonderfulLayout;
	View closeLayout;
	EmoticonsKeyBoard keyboardBar;
	ListView listView;
	BaseActivity activity;
	/**
	 * Stays null until showNoContentView first inflates the stub, and is kept afterwards because a
	 * stub can be inflated only once.
	 */
	View noContentLayout;
	/**
	 * Read from the first attribute of the styleable in the constructor. When it is false,
	 * initViews gives the keyboard bar a fixed bottom-pinned height.
	 */
	boolean fullScreen = false;

	public CommentLayout(Context context) {
		super(context);
	}

	public CommentLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// The context must be a BaseActivity or this cast throws ClassCastException. The activity
		// supplies screen and bar sizes and animations later.
		this.activity = (BaseActivity) context;
		View rootView = LayoutInflater.from(context).inflate(
				R.layout.view_comment, null);
		CommentLayout.this.addView(rootView);
		// The controller and the fullScreen flag must both exist before initViews runs, because it
		// reads the flag and passes the views it finds to the controller.
		controller = new CommentPanel(activity);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.M);
		fullScreen = typedArray.getBoolean(0, false);
		typedArray.recycle();
		initViews(rootView);
	}

	@SuppressLint("WrongViewCast")
	private void initViews(View view) {
		closeLayout = findViewById(R.id.closelayout);
		closeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
		titleView = (TextView) view.findViewById(R.id.toptitle);
		keyboardBar = (EmoticonsKeyBoard) view.findViewById(R.id.ek_bar);
		// The height is two thirds of screenSize[1] plus the navigation bar. With 1920 and a 126
		// pixel bar that is 1280 + 126 = 1406, and integer division drops any remainder.
		if (!fullScreen) {
			int[] screenSize = DisplayUtils.getScreenSize(activity);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					screenSize[1] * 2 / 3 + activity.getNavigationBarHeight());
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			keyboardBar.setLayoutParams(layoutParams);
		}

		swipeToLoadLayout = (SwipeToLoadLayout) view
				.findViewById(R.id.swip_to_load);
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		listView = (ListView) swipeToLoadLayout.findViewById(R.id.swipe_target);
		// The header comes from a separate layout and is not attached here. It goes to the
		// controller together with its inner list and layout.
		View wonderfulCommentView = LayoutInflater.from(activity).inflate(
				R.layout.head_comment, null);
		wonderfulList = (NoScrollListView) wonderfulCommentView
				.findViewById(R.id.wonderfullist);
		wonderfulLayout = wonderfulCommentView
				.findViewById(R.id.wonderfullayout);
		controller.initViews(titleView, keyboardBar, swipeToLoadLayout,
				wonderfulCommentView, listView, wonderfulList, wonderfulLayout);
	}

	/**
	 * The slide-out animation starts, but visibility is set to GONE at once, and then the
	 * controller is told the panel closed.
	 */
	public void hide() {
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.out_from_bottom);
		CommentLayout.this.startAnimation(animation);
		CommentLayout.this.setVisibility(View.GONE);
		controller.close();
	}

	public void hideNoContentView() {
		if (noContentLayout != null) {
			noContentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 触摸点在标题栏上方时关闭面板，否则交给控制器处理
	 */
	public boolean handleTouch(boolean isTouch, View v, MotionEvent ev) {
		// Raw Y is compared with the title's top in window coordinates. A touch above it hides a
		// visible panel and is reported as consumed even if the panel was already hidden. Any
		// other touch is left to the controller.
		int[] location = { 0, 0 };
		titleView.getLocationInWindow(location);
		int top = location[1];
		if ((int) ev.getRawY() < top) {
			if (CommentLayout.this.getVisibility() == View.VISIBLE) {
				hide();
			}
			return true;
		}
		return controller.interceptTouch(isTouch, v, ev);
	}

	public void show() {
		CommentLayout.this.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.in_from_bottom);
		CommentLayout.this.startAnimation(animation);
		controller.open();

	}

	public void showNoContentView() {
		if (noContentLayout != null) {
			noContentLayout.setVisibility(View.VISIBLE);
		} else {
			// The stub is looked up only on the first call. Once inflated it leaves the hierarchy,
			// which is why the result is cached.
			ViewStub viewStub = (ViewStub) this.findViewById(R.id.nocontent);
			if (viewStub != null) {
				noContentLayout = viewStub.inflate();
				View layout = noContentLayout
						.findViewById(R.id.nocontentlayout);
				if (layout != null) {
					// Returning true consumes every touch on the empty-state area, so none reaches
					// the list behind it.
					layout.setOnTouchListener(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}
			}
		}
	}

	/**
	 * The height fills the screen below the margin, with the status bar added when the activity is
	 * not full screen. With 1920, margin 200 and a 60 pixel bar it is 1920 - 260 = 1660.
	 */
	public void setmarginTop(int margintop) {
		int[] screenSize = DisplayUtils.getScreenSize(activity);
		if (!CommonUtils.isFullScreen(activity)) {
			margintop += activity.getStatusBarHeight();
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, screenSize[1] - margintop);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		keyboardBar.setLayoutParams(layoutParams);
	}

	public void setLoading(boolean loading) {
		controller.setExpanded(loading);
	}

	@Override
	public void onLoadMore() {
		controller.loadMore();
	}

	public void handleIntent(Intent data) {
		controller.updateSupports(data);
	}

	/**
	 * Loaded and closed events reach the caller only when a listener is given. No-data and
	 * has-data always toggle the empty-state view, and bind below adapts the panel the same way.
	 */
	public void bindDynamic(String id, final CommentListener listener) {
		controller.bindDynamic(id, new CommentPanel.CommentListener() {
			@Override
			public void onLoaded(CommentListBean bean) {
				if (listener != null) {
					listener.onSuccess(bean);
				}
			}

			@Override
			public void onClose() {
				if (listener != null) {
					listener.onClose();
				}
			}

			@Override
			public void onNoData() {
				showNoContentView();
			}

			@Override
			public void onHasData() {
				hideNoContentView();
			}
		});

	}

	public void bind(String modelid, String contentid, CommentListBean bean,
			final CommentListener listener) {
		controller.bind(modelid, contentid, bean, new CommentPanel.CommentListener() {

			@Override
			public void onLoaded(CommentListBean bean) {
				if (listener != null) {
					listener.onSuccess(bean);
				}
			}

			@Override
			public void onClose() {
				if (listener != null) {
					listener.onClose();
				}
			}

			@Override
			public void onNoData() {
				showNoContentView();
			}

			@Override
			public void onHasData() {
				hideNoContentView();
			}
		});
	}

	@Override
	public void onRefresh() {
		controller.refresh();
	}

	/**
	 * onSuccess receives the list the panel loaded, and onClose relays the panel's close event.
	 */
	public interface CommentListener {
		public void onSuccess(CommentListBean bean);

		public void onClose();
	}
}

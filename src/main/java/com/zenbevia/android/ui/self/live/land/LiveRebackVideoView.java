/*
 * Plays a recorded class replay inside the live room, or shows a warning and bottom bar when there
 * is nothing playable. setData stores the course, cover, URL, share and class data, then setState
 * lays the view out. State "2" wires the player's controller buttons and starts playback. Playback
 * failure falls back to the same warning layout as a missing URL. The pause, resume and stop calls
 * act only while currentState is "2", so callers may invoke them in any state.
 */
package com.zenbevia.android.ui.self.live.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.activity.LiveClassActivity;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.live.LiveClassDataBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.tcplayer.TCPlayerView;
import com.zenbevia.android.module.tcplayer.view.TCVodQualityView;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.live.LiveProductInfoDialog;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.NetworkHelper;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.lzy.okgo.cache.CacheMode;

public class LiveRebackVideoView extends RelativeLayout {
	TCVideoView videoView;
	View warnLayout;
	public LiveBottomBar bottomBar;
	LiveIntroDialog buyDialog;
	LiveProductInfoDialog infoDialog;
	BaseActivity activity;
	String coverUrl;
	String courseId;
	String videoUrl;
	/**
	 * Last value passed to setState. The player lifecycle methods check it before touching the
	 * player.
	 */
	String currentState;
	ShareHelper.ShareContent shareData;
	/**
	 * 是否有权限
	 */
	private boolean hasPermission;
	LiveClassDataBean classData;


	public LiveRebackVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.view_live_rebackview, null);
		bindViews(view);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundResource(R.color.top_black);
	}

	private void bindViews(View view) {
		videoView = view.findViewById(R.id.rebackview);
		videoView.setViewType(1);

		videoView.setVideoPlayCallback(new TCPlayerView.PlayerCallback() {
			@Override
			public void onPlayBegin() {

			}

			@Override
			public void onPlayEnd() {

			}

			@Override
			public void onFullScreenChanged(boolean enabled) {

			}

			@Override
			public void onPlayingChanged(boolean state) {
				// Background music is paused when playback starts, but only while debugMode is
				// set.
				if (state) {
					if (MyApp.debugMode) {
						MusicService.pauseMusic(getContext());
					}
				}
			}
		});

		warnLayout = view.findViewById(R.id.warn2layout);
		bottomBar = view.findViewById(R.id.bottombar);

	}

	private void setState(String state) {
		currentState = state;
		// States "0" and "1" hide the whole view and its parts. Any value other than "0", "1" or
		// "2" leaves the layout as it was.
		switch (state) {
			case "0":
			case "1": {
				setVisibility(View.GONE);
				warnLayout.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
				break;
			}
			case "2": {
				setVisibility(View.VISIBLE);
				videoView.playerView.vodController.infoButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Any open product dialog is dismissed before a new one is built, so
						// repeated taps leave only one.
						if (infoDialog != null) {
							infoDialog.dismiss();
							infoDialog = null;
						}
						infoDialog = new LiveProductInfoDialog(activity);
						infoDialog.bindData(classData);
					}
				});
				if (CommonUtils.isNotEmpty(videoUrl)) {
					videoView.setVisibility(View.VISIBLE);
					videoView.playerView.vodController.backButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (getContext() instanceof LiveClassActivity) {
								((LiveClassActivity) getContext()).exitLiveRoom();
							}
						}
					});
					videoView.playerView.vodController.shareButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (shareData != null) {
								ShareHelper.share2(getContext(), shareData);
							}
						}
					});
					videoView.playerView.vodController.coursewareButton.setVisibility(View.VISIBLE);
					// The starting permission depends only on whether a cover URL was given. A
					// successful server check below switches it on for the rest of this view's
					// life, until setState runs again.
					hasPermission = CommonUtils.isNotEmpty(coverUrl);
					videoView.playerView.vodController.coursewareButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Rapid repeat taps are ignored, so a double tap does not open two
							// dialogs or send two checks.
							if (CommonUtils.isFastClick())
								return;
							if (hasPermission) {
								if (buyDialog != null) {
									buyDialog.dismiss();
									buyDialog = null;
								}
								buyDialog = new LiveIntroDialog((BaseActivity) getContext());
								buyDialog.showIntro(courseId);
							} else {
								// Asks the server whether this course has courseware, appending
								// the course id to the user-parameter URL. The result is not
								// cached.
								String requestUrl = ApiEndpoints.appendUserParams(getContext(), ApiEndpoints.checkCoursewareUrl()) + "&id=" + courseId;
								Logger.logMessage("url:" + requestUrl);
								NetworkHelper.getString(getContext(), requestUrl, new OkDownloader.DownloadCallback() {
									@Override
									public void onFinished(String result) throws Exception {
										Logger.logMessage("result:" + result);
										ResultBean resultBean = new Gson().fromJson(result, ResultBean.class);
										// An error code of "0" grants access and opens the intro.
										// Any other code marks no permission and shows a toast. A
										// failed request does nothing.
										if ("0".equals(resultBean.getError())) {
											hasPermission = true;
											if (buyDialog != null) {
												buyDialog.dismiss();
												buyDialog = null;
											}
											buyDialog = new LiveIntroDialog((BaseActivity) getContext());
											buyDialog.showIntro(courseId);
										} else {
											hasPermission = false;
											CommonUtils.showToast(getContext(), "暂无课件");
										}
									}

									@Override
									public void onError(Exception e) {

									}
								}, CacheMode.NO_CACHE, null);
							}
						}
					});
					videoView.play(videoUrl, new TCVideoView.VideoCallback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onError() {
							// When playback fails, the video is swapped for the warning and bottom
							// bar, the same layout used when no URL was given.
							bottomBar.bindData(state, coverUrl, courseId, classData.getTeacher(), classData.getTitle());
							warnLayout.setVisibility(View.VISIBLE);
							bottomBar.setVisibility(VISIBLE);
							videoView.setVisibility(View.GONE);
						}
					});
				} else {
					bottomBar.bindData(state, coverUrl, courseId, classData.getTeacher(), classData.getTitle());
					warnLayout.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					videoView.setVisibility(View.GONE);
				}
			}
		}
	}

	public void pausePlayer() {
		// Guarded like resumePlayer and stopPlayer: nothing happens before setData or outside
		// state "2".
		if (videoView != null && CommonUtils.isNotEmpty(currentState) && currentState.equals("2")) {
			videoView.onPause();
		}
	}

	public void resumePlayer() {
		if (videoView != null && CommonUtils.isNotEmpty(currentState) && currentState.equals("2")) {
			videoView.onResume();
		}
	}

	public void stopPlayer() {
		if (videoView != null && CommonUtils.isNotEmpty(currentState) && currentState.equals("2")) {
			videoView.onRestart();
		}
	}

	/**
	 * All fields must be stored before setState, because the click handlers and fallback bindings
	 * read them. classData must be non-null whenever the fallback or info dialog runs.
	 */
	public void setData(BaseActivity activity, LiveClassDataBean classData, String state, String courseId, String coverUrl, String videoUrl, ShareHelper.ShareContent shareData) {
		this.activity = activity;
		this.courseId = courseId;
		this.coverUrl = coverUrl;
		this.videoUrl = videoUrl;
		this.shareData = shareData;
		this.classData = classData;
		setState(state);
	}

	/**
	 * refresh video
	 */
	public void showLive() {
		setState("2");
	}

	/**
	 * set Product
	 */
	public void setExpandData(ProductBean productBean) {
		// A missing expand view is skipped, and any exception while setting product data is
		// swallowed.
		try {
			if (videoView.playerView.vodController.expandView != null)
				videoView.playerView.vodController.expandView.setData(productBean);
		} catch (Exception e) {
		}
	}

	public void releasePlayer() {
		videoView.retryPlay();
	}

	public void setTitle(String title) {
		videoView.setTitle(title);
	}

	public void setVodQualityView(TCVodQualityView vodQualityView) {
		videoView.setVodQualityView(vodQualityView);
	}
}

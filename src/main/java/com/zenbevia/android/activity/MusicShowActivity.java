/*
 * Drives a full-screen player page for one song. It takes the song from the launching intent or
 * from a link's "id" query, then fills the page through setSong and refreshViews. Playback events
 * keep the play mode, play/pause icon, rotating disc and seek bar in step with the service. The
 * service may report a different song id; loadSongById then swaps the page to that song, and
 * progress is applied only while no swap is started. Favorite, download, login, timer and network
 * broadcasts update their own parts of the page. The receiver and the seek guard share the
 * destroyed and seeking flags.
 */
package com.zenbevia.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.song.content.MusicSpeedBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.tv.list.CommentEventBean;
import com.zenbevia.android.common_business_module.comment.moudle.CommentLoader;
import com.zenbevia.android.common_business_module.comment.ui.CommentLayout;
import com.zenbevia.android.data.SocialApi;
import com.zenbevia.android.module.boxad.MusicAdPicker;
import com.zenbevia.android.module.download.DownloadButtonHelper;
import com.zenbevia.android.module.download.DownloadDao;
import com.zenbevia.android.module.download.DownloadDao.DownloadItem;
import com.zenbevia.android.module.music.DiscRotator;
import com.zenbevia.android.module.statistics.StatisticsReporter;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.moudle.music.MusicPlayer;
import com.zenbevia.android.moudle.music.PlaybackStatus;
import com.zenbevia.android.moudle.share.ShareHelper.ShareContent;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.ad.ContentAdView;
import com.zenbevia.android.ui.self.dialog.SongActionDialog;
import com.zenbevia.android.ui.self.dialog.WarningDialog;
import com.zenbevia.android.ui.self.dialog.SongListDialog;
import com.zenbevia.android.ui.self.dialog.song.MoreDialog;
import com.zenbevia.android.ui.self.dialog.song.SpeedDialog;
import com.zenbevia.android.ui.self.topbar.BackTitleShareTopbar;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.BitmapUtils;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import anim.LoveAnimUtils;
import playhistory.SongRecordDao;
import app.db.UserSession;
import stack.ActivityStack;

/**
 * Music playing page.
 */
public class MusicShowActivity extends ImmesionTransActivity {

	private MusicShowActivity activity;
	/**
	 * True only when the page was opened through start(); read from the "isNative" extra,
	 * defaulting to false, so links from outside the app leave it false.
	 */
	private boolean isNative;

	// ---- views ----
	private ImageView bgImg;
	private ImageView loveImg, downloadImg, speedImg, modelImg, frontImg, playPauseImg, nextImg;
	private TextView downloadText, speedText, modelText, authorText, nameText;
	private TextView ctimeText, ttimeText;
	private SeekBar seekBar;
	private CircleImageView thumbImg;

	private View loveLayout, downloadLayout, commentLayout, modelLayout, listLayout, moreLayout, speedLayout;
	private TextView albumTitle;
	private ImageView albumThumb;
	private ContentAdView contentAd;

	private BackTitleShareTopbar topbar;
	public View.OnClickListener clickListener;
	SongListDialog songListDialog;
	SongActionDialog moreDialog;
	private SpeedDialog speedDialog;
	WarningDialog networkDialog;
	CommentLayout commentView;
	TextView commentText;

	// ---- state ----
	private SongBean currentSong;
	/**
	 * The song passed in the "song" extra. It only seeds the first load; currentSong is what the
	 * page actually shows.
	 */
	private SongBean song;
	private com.zenbevia.android.moudle.share.ShareHelper.ShareContent shareInfo;
	private BlurImageLoader blurHelper;
	private DiscRotator thumbLoader;

	/**
	 * Set while the user drags the seek bar. Playback events and refreshViews then leave the bar's
	 * progress alone so the thumb does not jump back under the finger.
	 */
	private boolean seeking = false;
	/**
	 * True when MyApp.userId equals the fixed downloads-list name. Songs are then rebuilt from
	 * stored download JSON instead of being fetched.
	 */
	private boolean isLocalDownload = false;
	boolean loved = false;
	/**
	 * Starts true and is flipped locally by togglePlay. doMusic then sets it from whether the
	 * reported state is "paused" or "idle", and the play/pause icon is picked from it.
	 */
	boolean playing = true;

	/**
	 * Local copy of the service's play-mode key. switchPlayMode cycles it, and doMusic overwrites
	 * it from each event's title.
	 */
	String playOrder = "musicservice.play_order";
	/**
	 * Last playback state seen. doMusic compares against it so loading views and the disc react
	 * only when the state changes.
	 */
	String playState = "idle";

	/**
	 * Set by the comment loader's onReady callback. The comment button opens the panel only when
	 * this is true.
	 */
	private boolean commentEnabled = false;
	/**
	 * Id of the last song whose info was requested from the network. It stops repeated events for
	 * the same id from starting duplicate fetches while the first is still in flight.
	 */
	String currentSongId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Superclass setup runs first; the views below are then looked up in this page's layout.
		super.onCreate(savedInstanceState);

		activity = this;
		setContentView(R.layout.activity_music_box);
		// Views must exist before initData, because a locally loaded song calls setSong
		// immediately, which touches the topbar and other views.
		initViews();
		initData();
		// Receivers are registered only after views and data are set up. A broadcast arriving any
		// earlier would reach views that are not yet bound.
		registerReceivers();
		pageName = "音乐盒";
	}

	// ================= init =================

	public void initViews() {
		bgImg = (ImageView) findViewById(R.id.bg);
		// The blurred background is drawn into bgImg; refreshViews later feeds it either the
		// song's ad picture or the default artwork.
		blurHelper = new BlurImageLoader(activity, bgImg, 15, 5);

		topbar = (BackTitleShareTopbar) findViewById(R.id.topbar);
		// The top bar's back button differs from the system back: a page opened from a link may be
		// the only screen.
		topbar.setBackListener(activity, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When opened from outside the app, make sure the home page exists before closing.
				if (isNative) {
					finish();
				} else {
					// Starts the home page only when it is not already in the stack, so closing
					// this page does not leave the user outside the app.
					if(!ActivityStack.isActive(IndexActivity.class)){
						IndexActivity.start(activity);
					}
					finish();
				}
			}
		});

		loveImg = (ImageView) findViewById(R.id.loveimg);
		downloadImg = (ImageView) findViewById(R.id.downloadimg);

		ctimeText = (TextView) findViewById(R.id.ctime);
		ttimeText = (TextView) findViewById(R.id.ttime);
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		modelImg = (ImageView) findViewById(R.id.modelimg);
		modelText = (TextView) findViewById(R.id.modeltext);
		frontImg = (ImageView) findViewById(R.id.front);
		playPauseImg = (ImageView) findViewById(R.id.pp);
		nextImg = (ImageView) findViewById(R.id.next);

		authorText = (TextView) findViewById(R.id.author);
		nameText = (TextView) findViewById(R.id.name);
		thumbImg = (CircleImageView) findViewById(R.id.thumb);
		thumbLoader = new DiscRotator(activity, thumbImg);

		modelLayout = findViewById(R.id.modellayout);
		listLayout = findViewById(R.id.listlayout);
		loveLayout = findViewById(R.id.lovelayout);
		downloadLayout = findViewById(R.id.downloadlayout);
		commentLayout = findViewById(R.id.commentlayout);
		moreLayout = findViewById(R.id.morelayout);
		downloadText = (TextView) findViewById(R.id.downloadtext);

		speedLayout = findViewById(R.id.speedlayout);
		speedImg = (ImageView) findViewById(R.id.speedimg);
		speedText = (TextView) findViewById(R.id.speedtext);

		contentAd = (ContentAdView) findViewById(R.id.content_ad);
		// Fixes the ad view to a square by height ratio.
		contentAd.setDimensionRatio("h,1:1");
		contentAd.setType(0);

		// clickListener is already set here because the instance initializer below runs while the
		// activity is constructed, before onCreate.
		loveLayout.setOnClickListener(clickListener);
		modelLayout.setOnClickListener(clickListener);
		frontImg.setOnClickListener(clickListener);
		playPauseImg.setOnClickListener(clickListener);
		nextImg.setOnClickListener(clickListener);
		listLayout.setOnClickListener(clickListener);
		commentLayout.setOnClickListener(clickListener);
		moreLayout.setOnClickListener(clickListener);
		speedLayout.setOnClickListener(clickListener);
		seekBar.setOnSeekBarChangeListener(seekListener);

		albumLayout = findViewById(R.id.albumlayout);
		albumLayout.setOnClickListener(clickListener);
		albumThumb = (ImageView) findViewById(R.id.albumthumb);
		albumTitle = (TextView) findViewById(R.id.albumtitle);

		networkDialog = new WarningDialog(activity);

		commentView = (CommentLayout) findViewById(R.id.clayout);
		commentText = (TextView) findViewById(R.id.commenttext);
	}

	/** Entry to the album or list the song is played from. */
	private View albumLayout;

	private void initData() {
		// Uses the short-circuit so userId is only compared when it is non-empty.
		isLocalDownload = CommonUtils.isNotEmpty(MyApp.userId) && MyApp.userId.equals("我的下载");
		song = (SongBean) getIntent().getSerializableExtra("song");
		isNative = getIntent().getBooleanExtra("isNative", false);

		if (!isNative) {
			// Enter from other apps with url parameters to play the corresponding ones
			Uri data = getIntent().getData();
			// Outside launches carry the song id as a URI query parameter. It is handed to the
			// player, and the page fills in later from playback events through loadSongById.
			if (data != null) {
				String id = data.getQueryParameter("id");
				MusicPlayer.prepareSong(activity, id);
				StatisticsReporter.reportStatistics(activity, "21", id);
			}

		}

		if (song != null) {
			if (isLocalDownload) {
				// Looks up the stored download record for this id; the record's JSON holds the
				// full song, so no network call is needed.
				DownloadItem item = DownloadDao.queryItem(activity, song.getId(), "21");
				if (item != null) {
					SongBean songbean = new Gson().fromJson(item.getDataJson(), SongBean.class);
					if (songbean != null) {
						setSong(songbean);
					}
				}
			} else {
				// Recorded before fetching, so a playback event for the same id arriving before
				// the callback does not trigger a second fetch.
				currentSongId = song.getId();
				MusicPlayer.fetchSongInfo(activity, song.getId(), new MusicPlayer.SongCallback() {
					@Override
					public void onSongLoaded(SongBean songBean) {
						setSong(songBean);
					}
				});
			}
			// Reported whether the song came from storage or the network, as long as an intent
			// song was given.
			StatisticsReporter.reportStatistics(activity, "21", song.getId());
		}
	}

	// ================= song loading =================

	/** Apply song data and reset all related UI. */
	private void setSong(SongBean song_) {
		// Replaces the shown song only when none is shown yet, or when the new song's id differs
		// from a non-empty current id. A repeated callback for the same song (for example id "8"
		// while "8" is shown) therefore does nothing.
		if (currentSong == null || (song_ != null && CommonUtils.isNotEmpty(currentSong.getId()) && !currentSong.getId().equals(song_.getId()))) {
			this.currentSong = song_;
			// Each newly shown song is added to the play history once, here, rather than on every
			// refresh.
			SongRecordDao.add(activity, currentSong);
			// A local ad picture for the song, when present, becomes the share image; otherwise
			// the default artwork resource is shared.
			File picFile = MusicAdPicker.getMusicAdFile(this, currentSong.getId());
			if(picFile == null) {
				this.shareInfo = new ShareContent(currentSong.getUrl(), currentSong.getId(), R.drawable.default_box, currentSong.getTitle(), currentSong.getContent());
			} else {
				this.shareInfo = new ShareContent(currentSong.getUrl(), currentSong.getId(), picFile, currentSong.getTitle(), currentSong.getContent());
			}
			topbar.setShare(currentSong.getTitle(), shareInfo);
			// The list dialog exists only after the list button was pressed, so it is updated only
			// when open or kept.
			if (songListDialog != null) {
				songListDialog.setCurrentSong(currentSong);
			}

			refreshViews();
		}
	}

	/** Returns false when the id is empty or already the current song, true otherwise. */
	private boolean loadSongById(String id) {
		// An empty id returns false, which lets doMusic keep applying progress for whatever is
		// shown.
		if (!CommonUtils.isNotEmpty(id)) {
			return false;
		}

		// The same id as the shown song also returns false; that is the normal case for each tick
		// of a playing song.
		if (currentSong != null && currentSong.getId().equals(id)) {
			return false;
		}

		if (isLocalDownload) {
			DownloadItem item = DownloadDao.queryItem(activity, id, "21");
			if (item != null) {
				SongBean songbean = new Gson().fromJson(item.getDataJson(), SongBean.class);
				if (songbean != null) {
					setSong(songbean);
				}
			}
		} else {
			// A different id that is already being fetched still returns true, so progress is held
			// back until setSong runs. For example, while "5" is shown and "9" is loading, each
			// event for "9" skips the seek bar update.
			if (!id.equals(currentSongId)) {
				currentSongId = id;
				MusicPlayer.fetchSongInfo(activity, id, new MusicPlayer.SongCallback() {
					@Override
					public void onSongLoaded(SongBean songBean) {
						setSong(songBean);
					}
				});
			}
		}
		return true;
	}

	// ================= refresh views =================

	private void refreshViews() {
		if (currentSong == null) {
			return;
		}

		// Ads are shown only when the song carries a non-empty list; the list and its timeout go
		// to the ad view together.
		if (currentSong.getAds() != null && currentSong.getAds().size() > 0) {
			contentAd.showAd(currentSong.getAds(), currentSong.getAds_timeout());
		}

		// Progress reset
		ctimeText.setText("00:00");
		MusicPlayer.setServiceFlag(activity, false);
		ttimeText.setText("00:00");
		// A drag in progress keeps its position; the next event after release sets the real range.
		if (!seeking) {
			seekBar.setMax(100);
			seekBar.setProgress(0);
		}
		// Blurred background
		File picFile = MusicAdPicker.getMusicAdFile(this, currentSong.getId());
		// The background uses the same picture choice as the share image: the local ad file if one
		// exists, else the default artwork.
		if (picFile == null) {
			Bitmap defaultIcon = BitmapUtils.decodeResource(activity, R.drawable.default_box);
			blurHelper.applyBitmap(defaultIcon);
		} else {
			Bitmap icon = BitmapUtils.decodeFile(picFile.getAbsolutePath());
			blurHelper.applyBitmap(icon);
		}

		nameText.setText(currentSong.getTitle());
		// Shows the artist field, or a fixed fallback when it is empty.
		authorText.setText("艺术家：" + (CommonUtils.isNotEmpty(currentSong.getZhengren()) ? currentSong.getZhengren() : "未知"));
		topbar.setTitle(MyApp.loggedIn ? "电台节目" : "钢琴曲");

		// Album entry
		updateAlbum(currentSong);

		// Favorite state
		refreshLoveState();
		// Download state
		updateDownloadButton();
		// Comments
		loadComments();
	}

	/**
	 * Chooses the album entry source in a fixed order: a non-empty userName first, then a
	 * non-empty userId, then the song's own radio with a non-empty id; otherwise the entry is
	 * hidden. The click handler follows the same order.
	 */
	private void updateAlbum(SongBean songBean) {
		if (CommonUtils.lengthOf(MyApp.userName) > 0) {
			albumTitle.setText(MyApp.userId);
			// The value in MyApp.userToken is passed as the image source here, with a square
			// placeholder.
			ImageLoader2.loadWithPlaceholder(activity, MyApp.userToken, albumThumb, R.drawable.default_squre, null);
			albumLayout.setVisibility(View.VISIBLE);
		} else if (CommonUtils.isNotEmpty(MyApp.userId)) {
			albumTitle.setText(MyApp.userId);
			// The downloads-list name gets the download thumbnail; any other userId gets the
			// record thumbnail.
			albumThumb.setImageResource(MyApp.userId.equals("我的下载") ? R.drawable.thumb_download : R.drawable.thumb_recorde);
			albumLayout.setVisibility(View.VISIBLE);
		} else if (songBean.getDiantai() != null && CommonUtils.isNotEmpty(songBean.getDiantai().getId())) {
			albumTitle.setText(songBean.getDiantai().getTitle());
			ImageLoader2.loadWithPlaceholder(activity, songBean.getDiantai().getThumb(), albumThumb, R.drawable.default_squre, null);
			albumLayout.setVisibility(View.VISIBLE);
		} else {
			albumLayout.setVisibility(View.GONE);
		}
	}

	// ================= actions =================

	private void switchPlayMode() {
		// Tells the service to change mode, then advances the local key in the same cycle: order,
		// then random, then single, then back to order. The next playback event overwrites it with
		// the service's actual value anyway.
		MusicService.changePlayMode(activity);
		switch (playOrder) {
			case "musicservice.play_order":
				this.playOrder = "musicservice.play_random";
				break;
			case "musicservice.play_random":
				this.playOrder = "musicservice.play_single";
				break;
			case "musicservice.play_single":
				this.playOrder = "musicservice.play_order";
				break;
		}
		// Passing true shows a toast with the new mode's name; event-driven updates pass false and
		// stay silent.
		updatePlayModeView(true);
	}

	private void togglePlay() {
		// Asks the service to toggle and flips the local flag at once, so the icon changes without
		// waiting for the next event.
		MusicService.togglePlayState(activity);
		playing = !playing;
		playPauseImg.setImageResource(playing ? R.drawable.icon_play_play : R.drawable.icon_play_pause);
	}

	/**
	 * Needs a loaded song and a user with a non-empty uid; otherwise nothing is requested and the
	 * icon keeps its last state.
	 */
	private void refreshLoveState() {
		if (currentSong != null) {
			UserBean userBean = UserSession.loadCurrentUser(activity);
			if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
				SocialApi.getCollectStatus(activity, currentSong.getId(), "21", new DownloadCallback() {
					@Override
					public void onFinished(String resultData) throws Exception {
						// The reply is a JSON array whose first element is 1 when the song is
						// collected; any other value shows the song as not loved.
						JSONArray ja_status = new JSONArray(resultData);
						loved = ja_status.getInt(0) == 1;
						updateLoveIcon();
					}

					@Override
					public void onError(Exception e) {
						CommonUtils.showToast(activity, "获取曲收藏状态失败~");
					}
				});
			}
		}
	}

	/**
	 * Only the login check happens here; the loved flag is not changed directly. A successful
	 * reply sends ADD_COLLECT or DELETE_COLLECT, and this page's own receiver then sets the flag
	 * and icon.
	 */
	private void toggleLove() {
		if (currentSong != null) {
			final String id = currentSong.getId();
			UserBean userBean = UserSession.loadCurrentUser(activity);
			if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
				// Disables the favorite button until a callback re-enables it, so a second tap
				// cannot send a request while one is pending.
				loveLayout.setEnabled(false);
				if (loved) {
					SocialApi.cancelCollectOrSubscribe(activity, id, "21", new DownloadCallback() {
						@Override
						public void onError(Exception e) {
							loveLayout.setEnabled(true);
							// An error whose message contains the cancel string re-enables the
							// button without showing a toast.
							if (e.getMessage() != null && e.getMessage().contains(getString(R.string.cancle))) {
								return;
							}
							CommonUtils.showToast(activity, "取消喜欢失败~");
						}

						@Override
						public void onFinished(String resultData) throws Exception {
							loveLayout.setEnabled(true);
							ResultBean rb = new Gson().fromJson(resultData, ResultBean.class);
							// Only an error field equal to "0" counts as success. A non-zero reply
							// with a message shows that message, and one without a message shows
							// nothing.
							if (rb != null && CommonUtils.isNotEmpty(rb.getError()) && rb.getError().equals("0")) {
								Intent isn = new Intent("DELETE_COLLECT");
								isn.putExtra("id", id);
								isn.putExtra("modelid", "21");
								activity.sendBroadcast(isn);
							} else if (rb != null && CommonUtils.isNotEmpty(rb.getMsg())) {
								CommonUtils.showToast(activity, "取消喜欢失败:" + rb.getMsg());
							}
						}
					});
				} else {
					SocialApi.addCollect(activity, id, "21", new DownloadCallback() {
						@Override
						public void onError(Exception e) {
							loveLayout.setEnabled(true);
							CommonUtils.showToast(activity, "添加喜欢失败~");
						}

						@Override
						public void onFinished(String resultData) throws Exception {
							loveLayout.setEnabled(true);
							ResultBean rb = new Gson().fromJson(resultData, ResultBean.class);
							if (rb != null && CommonUtils.isNotEmpty(rb.getError()) && rb.getError().equals("0")) {
								Intent isn = new Intent("ADD_COLLECT");
								isn.putExtra("id", id);
								isn.putExtra("modelid", "21");
								activity.sendBroadcast(isn);
							} else if (rb != null && CommonUtils.isNotEmpty(rb.getMsg())) {
								CommonUtils.showToast(activity, "添加喜欢失败:" + rb.getMsg());
							}
						}
					});
				}
			} else {
				// Users without a uid are sent to the login screen instead.
				LoginActivityV1.start(activity);
			}
		}
	}

	// ================= ui state =================

	private void updatePlayModeView(boolean toast) {
		// An unknown mode key falls through every case, leaving a null title and a zero resource
		// id.
		int resId = 0;
		String title = null;
		switch (playOrder) {
			case "musicservice.play_order":
				title = "列表循环";
				resId = R.drawable.icon_play_order;
				break;
			case "musicservice.play_random":
				title = "随机播放";
				resId = R.drawable.icon_play_random;
				break;
			case "musicservice.play_single":
				title = "单曲循环";
				resId = R.drawable.icon_play_single;
				break;
		}
		if (toast) {
			CommonUtils.showToast(activity, title);
		}
		modelImg.setImageResource(resId);
		modelText.setText(title);
	}

	private void updateLoveIcon() {
		loveImg.setImageResource(loved ? R.drawable.icon_loved_play : R.drawable.icon_love_play);
	}

	/**
	 * The helper picks the downloaded or download icon for the current song and binds all three
	 * views.
	 */
	private void updateDownloadButton() {
		DownloadButtonHelper.bindSongButton(downloadImg, downloadText, downloadLayout,
				activity, currentSong, null,
				R.drawable.icon_play_downloaded, R.drawable.icon_play_download);
	}

	// ================= comments / playback events =================

	public void loadComments() {
		String catid = currentSong.getCatid();
		String id = currentSong.getId();
		CommentLoader.load(activity, catid, id, commentView, new CommentLoader.CommentCallback() {
			@Override
			public void onTotal(long total) {
				// A total of 12 shows the comment label with "(12)" added; zero or less shows the
				// bare label.
				if (total > 0) {
					commentText.setText("评论(" + total + ")");
				} else {
					commentText.setText("评论");
				}
				// The comment panel is put into its loading state whenever MyApp.product is null.
				commentView.setLoading(MyApp.product == null);
			}

			@Override
			public void onReady(boolean ready) {
				// The panel can be opened only after the loader reports it is ready.
				commentEnabled = ready;
			}
		});
	}

	@Override
	public boolean isTouchOutsideEditText(View view, MotionEvent motionEvent) {
		// Keeps the superclass's decision and also lets the comment panel react to the same touch,
		// such as a tap outside its input.
		boolean result = super.isTouchOutsideEditText(view, motionEvent);
		commentView.handleTouch(result, view, motionEvent);
		return result;
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void doMusic(PlaybackStatus status) {
		// The event's title carries the play-mode key; the view is refreshed only when it differs,
		// and without a toast.
		if (!playOrder.equals(status.getTitle())) {
			playOrder = status.getTitle();
			updatePlayModeView(false);
		}

		// Events carry the state as a string; "paused" and "idle" together form one group for the
		// icon.
		boolean paused = status.getState().equals("paused") || status.getState().equals("idle");
		if (playing != paused) {
			playing = paused;
			playPauseImg.setImageResource(playing ? R.drawable.icon_play_play : R.drawable.icon_play_pause);
		}

		// State-driven views change only on a transition, so repeated events in the same state do
		// not restart the loading view or the disc.
		if (!playState.equals(status.getState())) {
			playState = status.getState();
			if (playState.equals("loading")) {
				showLoadingView();
			} else {
				hideLoadingView();
			}
			// The disc receives the state together with the event's song id.
			thumbLoader.onPlaybackStateChanged(playState, status.getSongId());

			if (songListDialog != null) {
				songListDialog.setPlaying(playState != null && playState.equals("playing"));
			}
		} else {
			// While idle with no state change, the disc is still told when the event names a song
			// other than the shown one, so it can follow a switched song.
			if (playState.equals("idle")) {
				if (currentSong != null && !currentSong.getId().equals(status.getSongId())) {
					thumbLoader.onPlaybackStateChanged(playState, status.getSongId());
				}
			}
		}

		// If the playing music changes, reset related state.
		if (!loadSongById(status.getSongId())) {
			seekBar.setMax(status.getMax());
			if (!seeking) {
				seekBar.setProgress(status.getProgress());
				// The event gives buffering as a percentage and the bar works in max units. With
				// max 240000 and 50 percent, the secondary progress is 120000.
				seekBar.setSecondaryProgress(status.getSecondaryProgress() * status.getMax() / 100);
				ctimeText.setText(DisplayUtils.formatDuration(status.getProgress()));
			}
			// The total time is updated even during a drag, since only the current position is
			// held by the seeking flag.
			ttimeText.setText(DisplayUtils.formatDuration(status.getMax()));
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void musicSpeedChange(MusicSpeedBean msb) {
		// Flag 1 opens the speed dialog, flag 2 only updates the label, and any other flag shows a
		// toast asking the user to start playback first.
		if (msb.getFlag() == 1) {
			// Speed selection is offered only from API 23, the first level where the platform
			// supports setting playback speed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				speedDialog = new SpeedDialog(msb.getSpeed(), this);
				speedDialog.setSpeedListener(new SpeedDialog.SpeedCallback() {
					@Override
					public boolean onSpeedSelected(float speed) {
						// A speed of 1 shows the plain speed label; 1.5 shows "1.5X".
						if (speed == 1) {
							speedText.setText("倍速");
						} else {
							speedText.setText(speed + "X");
						}
						MusicPlayer.setPlaybackRate(MusicShowActivity.this, speed);
						CommonUtils.showToast(MusicShowActivity.this, "已设置速度为:" + speed + "X");
						// Returning true reports the choice as handled.
						return true;
					}
				});
				speedDialog.show();
			} else {
				CommonUtils.showToast(MusicShowActivity.this, "Android 版本过低不支持变速播放");
			}
		} else if (msb.getFlag() == 2) {
			float speed = msb.getSpeed();
			if (speed == 1) {
				speedText.setText("倍速");
			} else {
				speedText.setText(speed + "X");
			}
		} else {
			CommonUtils.showToast(activity, "尚未开始播放，请开始播放后再进行变速");
		}
	}

	@Override
	public void onBackPressed() {
		// If the comment panel is open, close it first.
		if (commentView.getVisibility() == View.VISIBLE) {
			commentView.hide();
		} else {
			finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCommentRefresh(CommentEventBean commentEventBean) {
		// Only flag 1 reloads the comment list; other flags are ignored here.
		if (commentEventBean.getFlag() == 1) {
			commentView.onRefresh();
		}
	}

	/**
	 * Set in onDestroy and checked by the receiver before it rebinds the download button for a
	 * late broadcast.
	 */
	boolean destroyed = false;

	@Override
	protected void onDestroy() {
		// Clears the shared product so other screens no longer see the purchase state from this
		// page.
		MyApp.product = null;
		destroyed = true;
		super.onDestroy();
		if (songListDialog != null) {
			songListDialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
		// Any exception from unregistering is swallowed, so teardown finishes even if the receiver
		// is no longer registered.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	// ================= receivers / seek listeners =================

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				// Both download start and download completion rebind the download button, but only
				// for the shown song.
				case "DOWNLOAD_SUCCESS":
				case "DOWNLOAD_ADD":
					if (currentSong != null) {
						String id = intent.getStringExtra("id");
						String modelid = intent.getStringExtra("modelid");
						if (modelid != null && id != null && modelid.equals("21")) {
							if (id.equals(currentSong.getId())) {
								if (!destroyed) {
									updateDownloadButton();
								}
							}
						}
					}
					break;
				// After login the favorite state is fetched again and the comment panel's loading
				// state is recomputed.
				case "LOGIN_SUCCESS":
					refreshLoveState();
					commentView.setLoading(MyApp.product == null);
					break;
				case "USER_EXIST":
					refreshLoveState();
					break;
				case "ADDTO_SONG":
					refreshLoveState();
					break;
				case "DELETE_COLLECT": {
					String id = intent.getStringExtra("id");
					String modelid = intent.getStringExtra("modelid");
					if (currentSong != null) {
						String cid = currentSong.getId();
						// The id must be non-empty and equal to the shown song's, and the model
						// must match, so a broadcast about another item changes nothing.
						if (CommonUtils.isNotEmpty(cid) && cid.equals(id) && "21".equals(modelid)) {
							loved = false;
							CommonUtils.showToast(context, context.getResources().getString(R.string.remove_mylove));
							updateLoveIcon();
						}
					}
				}
				break;
				case "ADD_COLLECT": {
					String id = intent.getStringExtra("id");
					String modelid = intent.getStringExtra("modelid");
					if (currentSong != null) {
						String cid = currentSong.getId();
						if (CommonUtils.isNotEmpty(cid) && cid.equals(id) && "21".equals(modelid)) {
							loved = true;
							updateLoveIcon();
							LoveAnimUtils.show(activity, R.drawable.icon_loved_my, getString(R.string.add_mysong_love));
						}
					}
				}
				break;
				case "MUSIC_BUY":
					// Opens the purchase dialog for MyApp.product and takes the comment panel out
					// of its loading state.
					Logger.logMessage("是收费的:" + MyApp.product);
					MusicPlayer.showPurchaseDialog(context, MyApp.product);
					commentView.setLoading(false);
					break;
				case "COMMENT_ZAN": {
					commentView.handleIntent(intent);
				}
				break;
				case ConnectivityManager.CONNECTIVITY_ACTION: {
					ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = manager.getActiveNetworkInfo();
					// With Wi-Fi or no connection the outcome is fixed. On another network type
					// the dialog is dismissed only if the setting allows playback off Wi-Fi;
					// otherwise a warning offers the settings screen.
					if (networkInfo != null && networkInfo.isAvailable()) {
						if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							networkDialog.dismiss();
						} else {
							SettingSp settingSp = new SettingSp(context);
							if (settingSp.isNoWifiPlay()) {
								networkDialog.dismiss();
							} else {
								networkDialog.showWarning(false, null, "您的当前设置：不允许\"2G/3G/4G播放 \"。更改设置？", new WarningDialog.WarningCallback() {
									@Override
									public void onConfirm() {
										SettingActivity.start(activity);
									}

									@Override
									public void onCancel() {
									}
								});
							}
						}
					} else {
						// No usable network shows a warning with no callback.
						networkDialog.showWarning(true, null, "没有有效的网络连接", null);
					}
				}
				break;
				// Timer end and timer cancel both clear the more dialog's countdown title, and
				// only while that dialog is showing.
				case "time off":
				case "time cancle":
					if (moreDialog != null && moreDialog.isShowing()) {
						moreDialog.onTitleChanged(null);
					}
					break;
				case "time ing":
					if (moreDialog != null && moreDialog.isShowing()) {
						// While the timer runs, the countdown text from the "countdown" extra
						// becomes the more dialog's title.
						moreDialog.onTitleChanged(intent.getStringExtra("countdown"));
					}
					break;
			}
		}
	};

	private void registerReceivers() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DOWNLOAD_SUCCESS");
		intentFilter.addAction("DOWNLOAD_ADD");
		intentFilter.addAction("LOGIN_SUCCESS");
		intentFilter.addAction("DELETE_COLLECT");
		intentFilter.addAction("ADD_COLLECT");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("time ing");
		intentFilter.addAction("time off");
		intentFilter.addAction("time cancle");
		intentFilter.addAction("ADDTO_SONG");
		intentFilter.addAction("USER_EXIST");
		intentFilter.addAction("MUSIC_BUY");
		intentFilter.addAction("COMMENT_ZAN");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// cannot reach it; older levels use the plain registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * Works in the same units as the bar's max, which doMusic sets from playback events; the text
	 * is formatted from those units.
	 */
	SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int pos = seekBar.getProgress();
			// The seek is sent only when the drag ends, not on every move, so one drag causes one
			// seek request.
			MusicService.seekTo(activity, pos);
			ctimeText.setText(DisplayUtils.formatDuration(pos));
			seeking = false;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Updates the shown time while dragging; the service is not told until release.
			ctimeText.setText(DisplayUtils.formatDuration(progress));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			seeking = true;
		}
	};

	// ================= click handling / menu / navigation =================
	{
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.modellayout:
						switchPlayMode();
						break;
					case R.id.front:
						// With a paid product and a single-song playlist, previous and next open
						// the purchase dialog instead of switching songs.
						if (MyApp.product != null && MyApp.playlist.size() == 1) {
							MusicPlayer.showPurchaseDialog(activity, MyApp.product);
						} else {
							playPrevious();
						}
						break;
					case R.id.pp:
						// Any paid product sends play/pause to the purchase dialog; otherwise
						// playback toggles.
						if (MyApp.product != null) {
							MusicPlayer.showPurchaseDialog(activity, MyApp.product);
						} else {
							togglePlay();
						}
						break;
					case R.id.next:
						if (MyApp.product != null && MyApp.playlist.size() == 1) {
							MusicPlayer.showPurchaseDialog(activity, MyApp.product);
						} else {
							playNext();
						}
						break;
					case R.id.listlayout:
						showSongList();
						break;
					case R.id.lovelayout:
						toggleLove();
						break;
					case R.id.albumlayout:
						// Follows the same priority as updateAlbum: userName, then userId, then
						// the song's radio. With a userName, a non-empty userAvatar opens the rank
						// screen and otherwise the song list opens.
						if (CommonUtils.isNotEmpty(MyApp.userName)) {
							if (CommonUtils.isNotEmpty(MyApp.userAvatar)) {
								RankActivity.start(activity, MyApp.userId, "21", MyApp.userName, MyApp.userAvatar, MyApp.userToken);
							} else {
								SonglistActivity.start(activity, MyApp.loggedIn ? "20" : "24", MyApp.userId, MyApp.userName);
							}
						} else if (CommonUtils.isNotEmpty(MyApp.userId)) {
							// The downloads-list name opens the downloads screen; any other userId
							// opens the record list.
							if (MyApp.userId.equals("我的下载")) {
								DownloadActivity.launch(activity, false);
							} else {
								RecordlistActivity.start(activity, false);
							}
						} else {
							// The radio fallback needs a song with a radio that has a non-null id;
							// otherwise the click does nothing.
							if (currentSong != null && currentSong.getDiantai() != null && currentSong.getDiantai().getId() != null) {
								SonglistActivity.start(activity, "20", currentSong.getDiantai().getTitle(), currentSong.getDiantai().getId());
							}
						}
						break;
					case R.id.commentlayout:
						// The panel opens only after the loader reported ready and the song has
						// both a category id and an id; otherwise a log line is written.
						if (commentEnabled && currentSong != null && CommonUtils.isNotEmpty(currentSong.getCatid()) && CommonUtils.isNotEmpty(currentSong.getId())) {
							commentView.show();
						} else {
							Logger.logMessage("数据未加载完成....");
						}
						break;
					case R.id.morelayout:
						if (currentSong != null) {
							// Any earlier more dialog is dismissed before a new one is made, so
							// only one is kept in the field.
							if (moreDialog != null) {
								moreDialog.dismiss();
								moreDialog = null;
							}
							moreDialog = new MoreDialog(activity);
							moreDialog.onSongSelected(currentSong);
						}
						break;
					case R.id.speedlayout:
						// The speed button only sends this flag to the player; the speed dialog
						// opens later, when a speed event with flag 1 arrives in musicSpeedChange.
						MusicPlayer.setServiceFlag(activity, true);
						break;
				}
			}
		};
	}

	private void showSongList() {
		// A new dialog is made on each press and kept in the field, so setSong and doMusic can
		// update it and onDestroy can dismiss it.
		songListDialog = new SongListDialog(activity);
		songListDialog.showForSong(currentSong, playState != null && playState.equals("playing"));
	}

	/**
	 * Lets other code replace the dialog that the timer broadcasts update.
	 */
	public void setMoreDialog(SongActionDialog moreDialog) {
		this.moreDialog = moreDialog;
	}

	private void playPrevious() {
		MusicService.playPrevious(activity);
	}

	private void playNext() {
		MusicService.playNext(activity);
	}

	/**
	 * Opens the page with no song. initData then skips song loading, and the page fills in from
	 * playback events.
	 */
	public static void start(Context activity) {
		start(activity, null);
	}

	public static void start(Context from, SongBean songBean) {
		Intent intent = new Intent(from, MusicShowActivity.class);
		intent.putExtra("song", songBean);
		intent.putExtra("isNative", true);
		// Any existing instance of this page is finished before the new one starts, so only one
		// player page is kept in the stack.
		ActivityStack.finishActivity(MusicShowActivity.class);
		from.startActivity(intent);
	}
}

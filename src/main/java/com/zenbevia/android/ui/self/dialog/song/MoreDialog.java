/*
 * Shows a per-song "more" menu on the music screen. Each call to onSongSelected opens the dialog,
 * fills the title, artist, radio and intro rows, hides the rows the song lacks, and sizes the
 * window from the number of visible rows. The score and programme rows are enabled from the song's
 * ids. A paid-state lookup later shows or hides their lock icons through lockCallback.
 * menuClickListener sends each row tap to another activity or dialog, and all of its handlers read
 * the shared songBean and the views that onCreate binds.
 */
package com.zenbevia.android.ui.self.dialog.song;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.FeedBackActivity;
import com.zenbevia.android.activity.MusicShowActivity;
import com.zenbevia.android.activity.ScoreActivity;
import com.zenbevia.android.activity.SonglistActivity;
import com.zenbevia.android.activity.TvActivity;
import com.zenbevia.android.activity.ZhengrenActivity;
import com.zenbevia.android.bean.gson.UserBean;
import com.zenbevia.android.bean.gson.recommend.ContentBean;
import com.zenbevia.android.bean.gson.song.content.SongBean;
import com.zenbevia.android.bean.gson.tv.product.ProductBean;
import com.zenbevia.android.module.boxad.MusicAdPicker;
import com.zenbevia.android.module.image.ScoreDialogHelper;
import com.zenbevia.android.module.lock.PaidStateHelper;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.ui.self.dialog.SongActionDialog;
import com.zenbevia.android.ui.self.dialog.DoScoreDialog;
import com.zenbevia.android.ui.self.dialog.IntroduceDialog;
import com.zenbevia.android.ui.self.dialog.TimingCloseDialog;
import com.zenbevia.android.util.common.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.db.UserSession;

public class MoreDialog extends SongActionDialog {
	MusicShowActivity activity;

	TextView titleView;
	TextView authorView;
	TextView timeView;

	View closeView;
	View addLayout;
	View introLayout;
	View scoreLayout;
	View tvLayout;
	View radioLayout;
	View editLayout;
	View authorLayout;

	//分享、反馈
	View shareLayout;
	View feedbackLayout;

	/* 曲谱、节目锁 */
	View lockScoreView;
	View lockTvView;
	private boolean scoreLockVisible;
	private boolean tvLockVisible;
	/**
	 * True when the song's score id or programme id parses to a number above zero. It decides
	 * whether that row is clickable and whether its paid state is requested.
	 */
	private boolean hasScoreLock;
	private boolean hasTvLock;

	View scoreShadow;
	View tvShadow;
	View scoreArrow;
	View tvArrow;
	View authorArrow;

	TextView radioView;

	View timeLayout;
	TimingCloseDialog timeDialog;

	SongBean songBean;

	public MoreDialog(MusicShowActivity activity) {
		super(activity, R.style.loading_dialog);
		this.activity = activity;
	}

	/**
	 * Needs setContentView to have run so findViewById finds the inflated rows, which is why
	 * onCreate calls it afterwards. The edit row starts hidden and is shown again only by
	 * onSongSelected, for the song's owner.
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		addLayout = findViewById(R.id.addlayout);
		introLayout = findViewById(R.id.introlayout);
		authorLayout = findViewById(R.id.authorlayout);
		tvLayout = findViewById(R.id.vediolayout);
		radioLayout = findViewById(R.id.radiolayout);
		scoreLayout = findViewById(R.id.scorelayout);
		editLayout = findViewById(R.id.editlayout);
		editLayout.setVisibility(View.GONE);

		closeView = findViewById(R.id.close);

		authorView = (TextView) findViewById(R.id.author);
		authorArrow = findViewById(R.id.authorarrow);
		radioView = (TextView) findViewById(R.id.radio);

		closeView.setOnClickListener(menuClickListener);
		addLayout.setOnClickListener(menuClickListener);
		introLayout.setOnClickListener(menuClickListener);
		scoreLayout.setOnClickListener(menuClickListener);
		tvLayout.setOnClickListener(menuClickListener);
		radioLayout.setOnClickListener(menuClickListener);
		editLayout.setOnClickListener(menuClickListener);

		scoreShadow = findViewById(R.id.scoreshadow);
		tvShadow = findViewById(R.id.tvshadow);
		scoreArrow = findViewById(R.id.arrow_score);
		tvArrow = findViewById(R.id.arrow_tv);

		timeLayout = findViewById(R.id.timelayout);
		timeLayout.setOnClickListener(menuClickListener);
		timeView = (TextView) findViewById(R.id.timetext);

		lockScoreView = findViewById(R.id.lockscore);
		lockTvView = findViewById(R.id.locktv);

		shareLayout = findViewById(R.id.sharelayout);
		feedbackLayout = findViewById(R.id.feedbacklayout);
		shareLayout.setOnClickListener(menuClickListener);
		feedbackLayout.setOnClickListener(menuClickListener);
	}

	/**
	 * Pairs each usable id with a type code, 29 for the score and 30 for the programme, and asks
	 * PaidStateHelper for their paid state. An id that CommonUtils.toInt turns into zero or less
	 * adds no request. With neither id usable, no lookup is made and lockCallback does not run for
	 * this song.
	 */
	private void refreshLocks() {
		ArrayList<ContentBean> list = new ArrayList<>();
		hasScoreLock = CommonUtils.toInt(songBean.getQupuid()) > 0;
		hasTvLock = CommonUtils.toInt(songBean.getJiemuid()) > 0;
		if (hasScoreLock) {
			list.add(new ContentBean("29", songBean.getQupuid()));
		}
		if (hasTvLock) {
			list.add(new ContentBean("30", songBean.getJiemuid()));
		}

		if (list.size() > 0) {
			PaidStateHelper.loadPaidStates(activity, list, this, lockCallback);
		}
		DoScoreDialog.setLockState(hasScoreLock, scoreLayout, scoreShadow, scoreArrow);
		DoScoreDialog.setLockState(hasTvLock, tvLayout, tvShadow, tvArrow);
		// Rows without content are made unclickable, so menuClickListener does not open a score or
		// programme with no id.
		scoreLayout.setClickable(hasScoreLock);
		tvLayout.setClickable(hasTvLock);
	}

	@Override
    public void onSongSelected(SongBean song) {
        // show() comes first because on the first show it runs onCreate, which inflates the layout
        // and binds the views used below. A null song still shows the dialog but fills nothing.
        super.show();
        songBean = song;

		if (song != null) {
			int oneHeight = activity.getResources().getDimensionPixelOffset(R.dimen.p50);
			titleView.setText(song.getTitle());

            // Counts rows: it starts at 8 and moves up or down as optional rows are shown or
            // hidden, and the window gets one extra row height. Example: intro present (9), artist
            // present, no radio (8), user not the owner (7) gives oneHeight * (1 + 7), which is
            // eight row heights.
            int itemHeight = 8;

            if (CommonUtils.isNotEmpty(song.getContent())) {
                introLayout.setVisibility(View.VISIBLE);
                itemHeight++;
            } else {
                introLayout.setVisibility(View.GONE);
            }

			if (CommonUtils.isNotEmpty(song.getZhengren())) {

				authorLayout.setVisibility(View.VISIBLE);
				authorView.setText("艺术家:" + song.getZhengren());
				long authorId=CommonUtils.parseLong(song.getZhengrenid());
				// The artist row navigates only when the id parses above zero. Otherwise the name
				// still shows, but the arrow is hidden and taps do nothing.
				if(authorId>0){
                    authorArrow.setVisibility(View.VISIBLE);
                    authorLayout.setClickable(true);
                    authorLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures this call's song, so it opens the artist of
                            // the song it was bound for, and isFastClick filters out repeated
                            // taps.
                            if (!CommonUtils.isFastClick()) {
                                ZhengrenActivity.start(getContext(), song.getZhengrenid());
                            }
                        }
                    });
                }else{
                    authorArrow.setVisibility(View.GONE);
                    authorLayout.setClickable(false);
                }
            } else {
				authorLayout.setVisibility(View.GONE);
				itemHeight--;
			}


			refreshLocks();



			if (song.getDiantai() != null && CommonUtils.isNotEmpty(song.getDiantai().getId())) {
				radioLayout.setVisibility(View.VISIBLE);
				radioView.setText("所属电台:" + song.getDiantai().getTitle());
			} else {
				radioLayout.setVisibility(View.GONE);
				itemHeight--;
			}

			// The edit row appears only when a logged-in user's non-empty uid equals the song's
			// uid. Any other case hides it and removes one row from the height.
			UserBean userBean = UserSession.loadCurrentUser(activity);
			if (userBean != null && CommonUtils.isNotEmpty(userBean.getUid())) {
				String uid = userBean.getUid();
				if(uid.equals(song.getUid())){
					editLayout.setVisibility(View.VISIBLE);
				}else{
					editLayout.setVisibility(View.GONE);
					itemHeight--;
				}
			}else{
				editLayout.setVisibility(View.GONE);
				itemHeight--;
			}
			adjustHeight(oneHeight + oneHeight * itemHeight);
		}
    }

	@Override
	public void onTitleChanged(String title) {
		super.onTitleChanged(title);
		if (CommonUtils.isNotEmpty(title)) {
			timeView.setText("定时关闭(" + title + ")");
		} else {
			timeView.setText("定时关闭");
		}
	}

	/**
	 * Handles every row, including close, by view id. All rows except score and programme dismiss
	 * the menu after acting, and radio dismisses it only when it navigates.
	 */
	public View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.close:
					dismiss();
					break;
				case R.id.addlayout:
					ScoreDialogHelper.showScoreDialog(activity, "21", songBean.getId(), null);
					MoreDialog.this.dismiss();
					break;
				case R.id.introlayout:
					IntroduceDialog dialog = new IntroduceDialog(activity);
					dialog.showIntroduce(songBean.getTitle(), songBean.getContent());
					MoreDialog.this.dismiss();
					break;
				case R.id.radiolayout:
					// Re-checks the radio data because songBean is read at tap time. A song
					// without a radio id leaves the menu open.
					if (songBean.getDiantai() != null && CommonUtils.isNotEmpty(songBean.getDiantai().getId())) {
						SonglistActivity.start(activity, "20",  songBean.getDiantai().getTitle(), songBean.getDiantai().getId());

						MoreDialog.this.dismiss();
					}
					break;
				case R.id.scorelayout:
					ScoreActivity.startWithId(activity, songBean.getQupuid());

					break;
				case R.id.vediolayout:
					TvActivity.start(activity, songBean.getJiemuid());

					break;
				case R.id.timelayout:
					// Any earlier timer dialog is dismissed and dropped before a new one is made,
					// so at most one from this menu stays open. The new one is also handed to the
					// activity.
					if (timeDialog != null) {
						timeDialog.dismiss();
						timeDialog = null;
					}
					timeDialog = new TimingCloseDialog(activity);
					timeDialog.show();
					activity.setMoreDialog(timeDialog);
					MoreDialog.this.dismiss();
					break;
				case R.id.editlayout:
					UserSession.loadCurrentUser(activity);
					MoreDialog.this.dismiss();
					break;

				case R.id.sharelayout:
					// The share image is the song's ad file when MusicAdPicker returns one. With
					// null, the share falls back to the default drawable.
					File file = MusicAdPicker.getMusicAdFile(activity, songBean.getId());
					ShareHelper.ShareContent content = null;
					if (file == null) {
						content = new ShareHelper.ShareContent(songBean.getUrl(), songBean.getId(), R.drawable.default_box, songBean.getTitle(), songBean.getContent());
					} else {
						content = new ShareHelper.ShareContent(songBean.getUrl(), songBean.getId(), file, songBean.getTitle(), songBean.getContent());
					}
					ShareHelper.share2(activity, content);

					MoreDialog.this.dismiss();
					break;

				case R.id.feedbacklayout:
					FeedBackActivity.launch(activity, songBean.getUrl());
					MoreDialog.this.dismiss();
					break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_song_more);
		setCanceledOnTouchOutside(true);
		initViews();
	}

	/**
	 * Receives the results of the request that refreshLocks sent. Keys join the id and the type
	 * code with a dash, so score id 12 is looked up as "12-29". The has-flag is tested first, so a
	 * row without an id is never looked up and its lock stays hidden. A null products map keeps
	 * the previous productMap.
	 */
	private PaidStateHelper.PaidStatesListener lockCallback = new PaidStateHelper.PaidStatesListener() {
		@Override
		public void onPaidStatesLoaded(Map<String, Boolean> map, Map<String, ProductBean> products) {
			scoreLockVisible = hasScoreLock && map.get(songBean.getQupuid() + "-29");
			lockScoreView.setVisibility(scoreLockVisible ? View.VISIBLE : View.GONE);

			tvLockVisible = hasTvLock && map.get(songBean.getJiemuid() + "-30");
			lockTvView.setVisibility(tvLockVisible ? View.VISIBLE : View.GONE);

			if (products != null) {
				productMap = products;
			}
		}
	};

	/**
	 * Starts empty and is replaced whenever a paid-state result carries products.
	 */
	private Map<String, ProductBean> productMap = new HashMap<>();

}

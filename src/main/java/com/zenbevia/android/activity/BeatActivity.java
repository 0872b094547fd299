/*
 * Runs a metronome screen on top of MetronomeService. onStart starts and binds the service, and
 * onServiceConnected copies its beats per bar, beat unit and bpm into the show view, the beat
 * picker and the candidate view. After that, the listeners send user edits to the service, and the
 * service calls back through BeatListener to update the play button, the current beat and the
 * countdown text. Sound and countdown choices come from two dialogs, and the help overlay sits on
 * a blurred snapshot of the screen. unbindMetronome stops the beat and the service when the home
 * key is pressed or the activity is destroyed.
 */
package com.zenbevia.android.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.dialog.BeatSoundDialog;
import com.zenbevia.android.dialog.CountDownTimeDialog;
import com.zenbevia.android.module.beat.MetronomeService;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.ui.self.beat.CandSView;
import com.zenbevia.android.ui.self.beat.ControlView;
import com.zenbevia.android.ui.self.beat.ControlbnView;
import com.zenbevia.android.ui.self.beat.ShowView;
import com.zenbevia.android.util.blur.BlurImageLoader;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;

import java.text.DecimalFormat;

public class BeatActivity extends ImmesionTransActivity implements
		ServiceConnection, MetronomeService.BeatListener {

	/**
	 * Set in onServiceConnected and cleared in unbindMetronome; isServiceReady also needs
	 * serviceBound, because onServiceDisconnected clears only the flag and keeps this reference.
	 */
	private MetronomeService metronomeService;
	private boolean serviceBound;
	
	private ShowView beatShowView;
	private ControlbnView controlButtonView;
	private CandSView candidateView;
	private ControlView speedControlView;
	private RelativeLayout helperView;
	private ImageView helperCloseButton;
	private ImageView currentSoundIcon;
	
	private View soundSetButton;
	private View countDownSetButton;
	private View closeCountDownButton;
	private View countDownLayout;
	private TextView countDownText;
	private BeatSoundDialog soundDialog;
	private CountDownTimeDialog countDownDialog;
	
	private SettingSp soundPrefs;
	/**
	 * Sound key shown by currentSoundIcon and passed to the dialog; it starts as "jpq" and is
	 * replaced in initViews by a non-empty saved key.
	 */
	private String soundName = "jpq";
	
	private void initViews() {
		// Moves the top bar down by the status bar height through its top margin; requestLayout
		// applies the new margin.
		View topBarView = (LinearLayout) findViewById(R.id.topbar);
		ViewGroup.MarginLayoutParams margin = (LinearLayout.LayoutParams) topBarView.getLayoutParams();//获取LayoutParams;
		margin.setMargins(0, getStatusBarHeight(), 0, 0);//设置改变的上下左右间距
		topBarView.requestLayout();//更新
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toggleHelper();
			}
		});
		
		beatShowView = (ShowView) findViewById(R.id.show);
		controlButtonView = (ControlbnView) findViewById(R.id.cnb);
		candidateView = (CandSView) findViewById(R.id.cands);
		speedControlView = (ControlView) findViewById(R.id.speedControl);
		helperView = (RelativeLayout) findViewById(R.id.helper_view);
		helperCloseButton = (ImageView) findViewById(R.id.helper_close);
		
		controlButtonView.setOnChooseListener(beatChooseListener);
		candidateView.setControlListener(candControlListener);
		speedControlView.setControlListener(speedControlListener);
		helperCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				helperView.setVisibility(View.GONE);
			}
		});
		
		soundSetButton = findViewById(R.id.set_sound_btn);
		countDownSetButton = findViewById(R.id.set_count_down_btn);
		closeCountDownButton = findViewById(R.id.close_count_down);
		countDownLayout = findViewById(R.id.count_down_layout);
		currentSoundIcon = (ImageView) findViewById(R.id.current_sound_icon);
		countDownText = (TextView) findViewById(R.id.count_down_text);

		// A saved key replaces the default only when it is non-empty; a key matching no case
		// leaves the icon from the layout.
		if (CommonUtils.isNotEmpty(soundPrefs.getBeatSoundKey())) soundName = soundPrefs.getBeatSoundKey();
		switch (soundName) {
			case "my":
				currentSoundIcon.setImageResource(R.drawable.shengyin_muyusheng);
				break;
			case "dzy":
				currentSoundIcon.setImageResource(R.drawable.shengyin_dianziyin);
				break;
			case "jpq":
				currentSoundIcon.setImageResource(R.drawable.shengyin_jiepaiqi);
				break;
			case "zwrs":
				currentSoundIcon.setImageResource(R.drawable.shengyin_zhongwenrensheng);
				break;
		}
		// A non-null key updates the icon, and also the service when it is bound; while unbound,
		// the choice is kept only in soundName and the icon.
		soundDialog = new BeatSoundDialog(currentActivity, new BeatSoundDialog.OnSoundSelectedListener() {
			@Override
			public void onSoundSelected(String soundKey) {
				soundName = soundKey;
				if (soundName != null) {
					switch (soundName) {
						case "my":
							currentSoundIcon.setImageResource(R.drawable.shengyin_muyusheng);
							break;
						case "dzy":
							currentSoundIcon.setImageResource(R.drawable.shengyin_dianziyin);
							break;
						case "jpq":
							currentSoundIcon.setImageResource(R.drawable.shengyin_jiepaiqi);
							break;
						case "zwrs":
							currentSoundIcon.setImageResource(R.drawable.shengyin_zhongwenrensheng);
							break;
					}
					if (isServiceReady()) {
						metronomeService.setSoundSet(soundKey);
					}
				}
			}
		});
		
		// Minutes become seconds before display and service: 5 gives 300, shown as "05:00"; zero
		// minutes or an unbound service leave everything unchanged.
		countDownDialog = new CountDownTimeDialog(currentActivity, new CountDownTimeDialog.OnTimeSelectedListener() {
			@Override
			public void onTimeSelected(int minutes) {
				if (minutes > 0 && isServiceReady()) {
					int seconds = minutes * 60;
					updateCountDown(seconds);
					countDownLayout.setVisibility(View.VISIBLE);
					metronomeService.setCountdown(seconds);
				}
			}
		});
		
		final View soundHint = findViewById(R.id.btn_fg_yin_xiao);
		final View countDownHint = findViewById(R.id.btn_fg_dao_ji_shi);
		// Acts as a button with a press hint: down shows the hint, moving off the button hides it,
		// and up inside the button opens the sound dialog; returning true takes every event from
		// this view.
		soundSetButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						soundHint.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_MOVE:
						if (isOutsideView(event, soundSetButton)) {
							soundHint.setVisibility(View.GONE);
						}
						break;
					case MotionEvent.ACTION_UP:
						soundHint.setVisibility(View.GONE);
						if (!isOutsideView(event, soundSetButton)) {
							soundDialog.showWithSound(soundName);
						}
						break;
				}
				return true;
			}
		});
		// Same press-hint handling as the sound button, but release inside the button opens the
		// countdown dialog.
		countDownSetButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						countDownHint.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_MOVE:
						if (isOutsideView(event, countDownSetButton)) {
							countDownHint.setVisibility(View.GONE);
						}
						break;
					case MotionEvent.ACTION_UP:
						countDownHint.setVisibility(View.GONE);
						if (!isOutsideView(event, countDownSetButton)) {
							countDownDialog.show();
						}
						break;
				}
				return true;
			}
		});
		// Clears and hides the countdown, then stops both the service's countdown timer and the
		// beat.
		closeCountDownButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countDownText.setText("");
				countDownLayout.setVisibility(View.GONE);
				metronomeService.stopCountdownTimer();
				metronomeService.stopBeat();
			}
		});
		
		// 高斯模糊背景
		final View rootView = findViewById(R.id.root_view);
		ImageView blurImageView = (ImageView) findViewById(R.id.help_bg);
		final BlurImageLoader blurImageLoader = new BlurImageLoader(currentActivity, blurImageView, 8, 2);
		// Posted so it runs after layout, when rootView has a real width and height; the whole
		// screen is drawn into a bitmap and handed to the loader for the help background.
		rootView.post(new Runnable() {
			@Override
			public void run() {

				Bitmap sourceBitmap = Bitmap.createBitmap(rootView.getWidth(), 
						rootView.getHeight(), Bitmap.Config.ARGB_8888);
		        Canvas cv = new Canvas(sourceBitmap);
		        rootView.draw(cv);
		        blurImageLoader.applyBitmap(sourceBitmap);
			}
		});
	}

	/**
	 * A picker choice closes the picker and updates both views, and also the service when it is
	 * bound.
	 */
	ControlbnView.ChooseListener beatChooseListener = new ControlbnView.ChooseListener() {
		@Override
		public void onChoose(int beat, int noteIndex) {
			hideControlButtons();
			beatShowView.setBeat(beat);
			beatShowView.setNoteIndex(noteIndex);
			candidateView.setBeat(beat);
			candidateView.setNoteIndex(noteIndex);
			if (isServiceReady()) {
				metronomeService.setBeatsPerBar(beat);
				metronomeService.setBeatUnit(noteIndex);
			}
		}
	};
	
	CandSView.ControlListener candControlListener = new CandSView.ControlListener() {
		@Override
		public void onSubmit(int curBeat, int noteIndex) {
			// Works as a toggle for the beat picker.
			if (controlButtonView.getVisibility() == View.VISIBLE) {
				hideControlButtons();
			} else {
				// On reopening while bound, the picker preselects the service's current beat and note
				// values, not the candidate view's arguments.
				if (isServiceReady()) {
					controlButtonView.selectBeat(metronomeService.getBeatsPerBar(), metronomeService.getBeatUnit());
				}
				controlButtonView.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onNoteIndexIncrease(int noteIndex) {
			// The handlers below get the new value from the candidate view and update the show
			// view only when the service is bound, so while unbound the two views can differ.
			if (isServiceReady()) {
				metronomeService.setBeatUnit(noteIndex);
				beatShowView.setNoteIndex(noteIndex);
			}
		}
		@Override
		public void onNoteIndexDecrease(int noteIndex) {
			if (isServiceReady()) {
				metronomeService.setBeatUnit(noteIndex);
				beatShowView.setNoteIndex(noteIndex);
			}
		}
		@Override
		public void onBeatIncrease(int curBeat) {
			if (isServiceReady()) {
				metronomeService.setBeatsPerBar(curBeat);
				beatShowView.setBeat(curBeat);
			}
		}
		@Override
		public void onBeatDecrease(int curBeat) {
			if (isServiceReady()) {
				metronomeService.setBeatsPerBar(curBeat);
				beatShowView.setBeat(curBeat);
			}
		}
	};

	/**
	 * Speed changes always start from the service's current bpm and are clamped to 10..208.
	 */
	ControlView.ControlListener speedControlListener = new ControlView.ControlListener() {
		@Override
		public void onPlay() {
			if (isServiceReady() && !metronomeService.isPlaying()) {
				metronomeService.startBeat();
			}
		}
		@Override
		public void onPause() {
			if (isServiceReady() && metronomeService.isPlaying()) {
				metronomeService.stopBeat();
			}
		}
		@Override
		public void onPlus() {
			if (isServiceReady()) {
				// At 208, adding 1 gives 209, which is clamped back to 208.
				int newSpeed = metronomeService.getBpm() + 1;
				if (newSpeed > 208) {
					newSpeed = 208;
				}
				beatShowView.setSpeed(newSpeed);
				metronomeService.setBpm(newSpeed);
			}
		}
		@Override
		public void onMinus() {
			if (isServiceReady()) {
				int newSpeed = metronomeService.getBpm() - 1;
				if (newSpeed < 10) {
					newSpeed = 10;
				}
				beatShowView.setSpeed(newSpeed);
				metronomeService.setBpm(newSpeed);
			}
		}
		@Override
		public void onRotate(float angle) {
			// Each 6 degrees is 1 bpm, truncated toward zero: at 120 bpm, 45° adds 7 to give 127,
			// and -5° adds 0.
			int speedMinus = (int) (angle / 6);
			if (isServiceReady()) {
				int newSpeed = metronomeService.getBpm() + speedMinus;
				if (newSpeed > 208) {
					newSpeed = 208;
				} else if (newSpeed < 10) {
					newSpeed = 10;
				}
				beatShowView.setSpeed(newSpeed);
				metronomeService.setBpm(newSpeed);
			}
		}
	};

	/**
	 * Hit test against two rectangles centred on the screen width. One is the candidate area, as
	 * wide as the bg_beat_note bitmap and directly below the show view. The other is the show view
	 * itself. Both start vertically at status bar height plus p45. For example, screen 1080 and
	 * bitmap 600 give x from 240 to 840.
	 */
	private boolean isTouchInsideViews(float x, float y) {
		int screenWidth = DisplayUtils.getScreenWidth(this);
		int bgWidth = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.bg_beat_note)).getBitmap().getWidth();
		int beatViewSX = screenWidth / 2;
		int beatViewSX1 = beatViewSX - bgWidth / 2;
		int beatViewSX2 = beatViewSX + bgWidth / 2;

		int showViewSX1 = beatViewSX - beatShowView.getWidth() / 2;
		int showViewSX2 = beatViewSX + beatShowView.getWidth() / 2;

		int beatViewSY1 = (int) (getStatusBarHeight() + getResources()
				.getDimension(R.dimen.p45) + beatShowView.getHeight());
		int beatViewSY2 = beatViewSY1 + candidateView.getHeight();
		
		int showViewSY1 = (int) (getStatusBarHeight() + getResources()
				.getDimension(R.dimen.p45));
		int showViewSY2 = showViewSY1 + beatShowView.getHeight();

		return (x >= beatViewSX1 && x <= beatViewSX2 && y >= beatViewSY1 && y <= beatViewSY2)
				|| (x >= showViewSX1 && x <= showViewSX2
						&& y >= showViewSY1 && y <= showViewSY2);
	}

	/**
	 * Event coordinates are relative to the view, so the edges 0 and width/height still count as
	 * inside.
	 */
	private boolean isOutsideView(MotionEvent event, View view) {
		int x = (int) event.getX();
    	int y = (int) event.getY();
        
    	int width = view.getWidth();
    	int height = view.getHeight();
    	
    	if (x < 0 || x > width || y < 0 || y > height) {// 在按钮的范围外 
            return true;
        } else {
        	return false;
        }
	}
	
	/**
	 * Stops the beat, unbinds, then stops the service. The guard makes a second call from
	 * onDestroy after onHomeKeyPressed do nothing, and it also skips the stop after a disconnect.
	 */
	private void unbindMetronome() {
		if (isServiceReady()) {
			metronomeService.stopBeat();
			unbindService(this);
			metronomeService.stopSelf();
			serviceBound = false;
			metronomeService = null;
		}
	}
	
	/**
	 * Splits seconds into two-digit minutes and seconds (125 gives "02:05") and posts the update
	 * to the UI thread; at 0 the countdown layout is hidden.
	 */
	private void updateCountDown(final int seconds) {
		final int minutes = seconds / 60;
		final int ss = seconds % 60;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				countDownText.setText(timeFormat.format(minutes) + ":" + timeFormat.format(ss));
				if (seconds == 0) {
					countDownLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private boolean isServiceReady() {
		return serviceBound && metronomeService != null;
	}
	
	private void hideControlButtons() {
		controlButtonView.setVisibility(View.GONE);
	}
	
	private void toggleHelper() {
		if (helperView.getVisibility() == View.VISIBLE) {
			helperView.setVisibility(View.GONE);			
		} else {
			helperView.setVisibility(View.VISIBLE);	
		}
	}
	
	@Override
	public void onHomeKeyPressed() {
		super.onHomeKeyPressed();
		unbindMetronome();
	}
	
	/**
	 * A touch outside both rectangles closes the picker, and the event is still dispatched
	 * normally afterwards.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!isTouchInsideViews(event.getX(), event.getY())) {
			hideControlButtons();
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	setContentView(R.layout.activity_beat);
		// Must come before initViews, which reads the saved sound key.
		soundPrefs = new SettingSp(currentActivity);
    	initViews();
		pageName = "节拍器";
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindMetronome();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast requires the binder to be the service's own LocalBinder.
		MetronomeService.LocalBinder binder = (MetronomeService.LocalBinder) service;
		metronomeService = binder.getService();
		metronomeService.setListener(this);
		
		serviceBound = true;
		// Brings every view in line with the service's state, which may come from an earlier
		// session.
		beatShowView.setBeat(metronomeService.getBeatsPerBar());
		beatShowView.setNoteIndex(metronomeService.getBeatUnit());
		beatShowView.setSpeed(metronomeService.getBpm());
		controlButtonView.selectBeat(metronomeService.getBeatsPerBar(), metronomeService.getBeatUnit());
		candidateView.setNoteIndex(metronomeService.getBeatUnit());
		candidateView.setBeat(metronomeService.getBeatsPerBar());
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
		// Only the flag is cleared, so isServiceReady turns false and listener calls become
		// no-ops.
		serviceBound = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Starts the service before binding, so it keeps running apart from the binding until
		// stopSelf. From O on it is started as a foreground service, and the extra tells it which
		// mode was used.
		Intent intent = new Intent(this, MetronomeService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.putExtra("isForeground", true);
			startForegroundService(intent);
		} else {
			intent.putExtra("isForeground", false);
			startService(intent);
		}
		// Binds on every onStart; unbinding happens only in unbindMetronome.
		bindService(intent, this, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onStarted() {
		speedControlView.setPlay(true);
	}

	@Override
	public void onPaused() {
		speedControlView.setPlay(false);
	}
	
	@Override
	public void onCountdownTick(int seconds) {
		// Same formatting path as a dialog selection, so the text counts down and hides at 0.
		updateCountDown(seconds);
	}

	@Override
	public void onBeat(boolean isFirstBeat, int curBeat) {
		// Only curBeat is forwarded to the show view.
		beatShowView.setCbeat(curBeat);
	}
	
    /**
     * Launches this screen with a plain intent and no extras.
     */
    public static void start4(Context context) {
        Intent intent = new Intent(context, BeatActivity.class);
        context.startActivity(intent);
    }
    
	/**
	 * Pads to two digits, so 7 becomes "07"; shared by every countdown update.
	 */
	private static final DecimalFormat timeFormat = new DecimalFormat("00");
}

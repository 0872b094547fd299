/*
 * Builds a custom top bar for a score screen, with back, title, share, try-listen and beat
 * controls. The beat icon opens a full-screen popup for setting tempo, time signature, click
 * sound, a countdown and play/stop. Callers construct the bar, then call bindActivity to supply
 * the host activity and PlaybackListener, then setup, which parses the initial tempo and
 * "beats/value" text and builds the popup. The handlers change the fields speed, beatsPerBar,
 * beatValueIndex, soundCode and playing. The refresh methods draw those fields, and each change is
 * passed on to the listener.
 */
package com.zenbevia.android.ui.self.topbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.IndexActivity;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.dialog.BeatSoundDialog;
import com.zenbevia.android.dialog.CountDownTimeDialog;
import com.zenbevia.android.moudle.music.MusicService;
import com.zenbevia.android.moudle.share.ShareHelper;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.util.common.CommonUtils;
import com.lihang.ShadowLayout;

import java.text.DecimalFormat;

import stack.ActivityStack;

public class ScoreTopbar extends BaseTopbar {

    /**
     * Pads minutes and seconds to at least two digits, so 5 becomes "05"; larger values such as
     * 125 print unpadded. It is used only inside the Runnable in updateCountDown, which runs on
     * the UI thread.
     */
    private static final DecimalFormat TWO_DIGIT_FORMAT = new DecimalFormat("00");
    ImageView beatIcon;
    ImageView shareIcon;
    /**
     * Tempo shown as "=N" in the popup. The seek bar and the plus and minus buttons keep it in
     * 10..208. setup falls back to 60 when the parsed text gives 0.
     */
    int speed;
    /**
     * Initial beats per bar from setup, clamped there to 1..16 (4 when the text cannot be parsed).
     * createPopup copies it into beatsPerBar.
     */
    int defaultBeatCount;
    /**
     * Initial index into beatValues from setup. Any result below 1, including index 0, becomes 2,
     * so the popup starts on a note value of 4 unless the text names 2, 8, 16 or 32.
     */
    int defaultBeatIndex;
    /**
     * Only sets the beat icon's alpha in refreshPlayState: 1 when true, 0.6 when false. setup sets
     * it to true.
     */
    boolean enabled;
    /**
     * When true, tapping the beat icon shows a toast and does not open the popup.
     */
    private boolean needBuy = false;
    View backBtn;
    TextView titleText;
    private View tryListenBtn;
    private View tryListenState;
    private AnimationDrawable tryListenAnim;
    private ImageView soundIcon;
    private View closeCountDownBtn;
    private TextView countDownText;
    private View countDownLayout;
    private CountDownTimeDialog countDownDialog;
    private BeatSoundDialog soundPicker;
    private ViewGroup popupRootView;
    private ViewGroup popupContentLayout;
    private View soundBtn;
    private View countDownBtn;
    private View playBtn;
    private ImageView playIcon;
    private ImageView playActive;
    private ShadowLayout speedTab;
    private ShadowLayout beatTab;
    private ViewGroup speedPanel;
    private ViewGroup beatPanel;
    private TextView speedLabel;
    private TextView beatLabel;
    private ImageView tempoUpBtn;
    private ImageView tempoDownBtn;
    private ImageView pitchUpBtn;
    private ImageView pitchDownBtn;
    private TextView beatCountText;
    private TextView tempoText;
    private TextView pitchText;
    private ImageView pitchIcon;
    private ShadowLayout beatOption1Layout;
    private ShadowLayout beatOption2Layout;
    private ShadowLayout beatOption3Layout;
    private ShadowLayout beatOption4Layout;
    private ShadowLayout beatOption8Layout;
    private ShadowLayout beatOption5Layout;
    private ShadowLayout beatOption6Layout;
    private ShadowLayout beatOption7Layout;
    private TextView beatOption1Text;
    private TextView beatOption2Text;
    private TextView beatOption3Text;
    private TextView beatOption4Text;
    private TextView beatOption8Text;
    private TextView beatOption5Text;
    private TextView beatOption6Text;
    private TextView beatOption7Text;

    /**
     * Mirrors playing after each refreshPlayState call. The play button's ACTION_UP handler reads
     * it to choose between start and stop.
     */
    private boolean playVisible = false;
    /**
     * 0 when the speed tab is shown, 1 when the beat tab is shown. The tab handlers skip restyling
     * when the tapped tab is already selected.
     */
    private int selectedTab = 0;
    /**
     * Index into beatValues, kept in 0..beatValues.length-1 by the pitch buttons and the presets.
     */
    private int beatValueIndex = 0;
    /**
     * Numerator of the time signature, kept in 1..16 by the tempo buttons. The presets set it
     * directly.
     */
    private int beatsPerBar = 1;
    /**
     * Note values offered, where index i holds 2 to the power i. parseBeatValue depends on this
     * when it maps a denominator back to an index, so 8 maps to 3.
     */
    private int[] beatValues = {1, 2, 4, 8, 16, 32};
    /**
     * Sound key picked in the sound dialog. createPopup replaces this default with the saved key
     * from SettingSp when that key is not empty.
     */
    private String soundCode = "jpq";
    /**
     * The preset option currently highlighted, paired with selectedOptionText. Both are null when
     * none is highlighted. Any manual change to beats or note value clears them through
     * clearSelectedOption.
     */
    private ShadowLayout selectedOptionLayout = null;
    private TextView selectedOptionText = null;

    PlaybackListener playListener;
    BaseActivity activity;
    /**
     * True while the metronome is reported as playing. setPlay sets it without telling the
     * listener; startPlayback and stopPlayback tell the listener.
     */
    boolean playing = false;
    private SettingSp settings;

    public ScoreTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflates with a null parent and then adds the view with explicit MATCH_PARENT params,
        // because inflating without a parent drops the root's own layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_topbar_bbs, null);
        // Clears any children already present so the inflated layout becomes the only content.
        removeAllViews();
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Must run after addView: bindViews finds the try-listen views through this view's own
        // findViewById, which searches only attached children.
        bindViews(view);
        settings = new SettingSp(context);
    }

    /**
     * Draws the note value from beatValueIndex in three places: the pitch text, the combined
     * "beats/value" label and the pitch icon. Example: beatsPerBar 3, beatValueIndex 3 gives "8",
     * "3/8" and the drawable named "qupu_jiepaiqi_y_8".
     */
    private void refreshBeatLabels() {
        pitchText.setText(beatValues[beatValueIndex]+"");
        String text = beatsPerBar + "/" + beatValues[beatValueIndex];
        beatCountText.setText(text);
        String icon = "qupu_jiepaiqi_y_" + beatValues[beatValueIndex];
        Drawable drawable = loadDrawable(icon);
        // loadDrawable returns null when no activity is bound or no drawable has that name; the
        // previous icon then stays.
        if (drawable != null) {
            pitchIcon.setImageDrawable(drawable);
        }
    }

    /**
     * playIcon exists only after createPopup has run, so before setup only the bar's beat icon is
     * updated.
     */
    private void refreshPlayState() {
        if (playIcon != null) {
            if (playing) {
                playVisible = true;
                playIcon.setImageResource(R.drawable.qupu_jiepaiqi_zanting);
            } else {
                playVisible = false;
                playIcon.setImageResource(R.drawable.qupu_jiepaiqi_bofang);
            }
        }
        beatIcon.setAlpha(enabled ? 1F : 0.6F);
        beatIcon.setImageResource(playing ? R.drawable.icon_beating : R.drawable.icon_beat);
    }



    /**
     * Returns the highlighted preset to the unselected background and text colours and forgets it.
     * Calling it with nothing selected does nothing.
     */
    private void clearSelectedOption() {
        if (selectedOptionLayout != null) {
            selectedOptionLayout.setLayoutBackground(0xFF302E3C);
            selectedOptionLayout = null;
        }
        if (selectedOptionText != null) {
            selectedOptionText.setTextColor(0xFF8C8B96);
            selectedOptionText = null;
        }
    }

    /**
     * Returns the integer before the last slash of a "beats/value" text, for example 3 from "3/4".
     * With no slash, substring(0, -1) throws and -1 is returned; setup then clamps that to 4.
     */
    private int parseSpeed(String speedText) {
        try {
            int slash = speedText.lastIndexOf("/");
            String prefix = speedText.substring(0, slash);
            return CommonUtils.parseInt(prefix);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Looks up a drawable by resource name at run time. It returns null when no activity is bound
     * or the name resolves to id 0.
     */
    private Drawable loadDrawable(String resName) {
        if (activity != null) {
            int resId = getResources().getIdentifier(resName, "drawable", activity.getPackageName());
            if (resId != 0) {
                return AppCompatResources.getDrawable(activity, resId);
            }
        }
        return null;
    }

    /**
     * Maps the denominator after the last slash to the index i where 2 to the power i equals it,
     * checking i from 0 to 5 to match beatValues. Example: "6/8" gives 8, which matches i = 3.
     * Denominators such as 3 or 64, and text that fails to parse, return -1.
     */
    private int parseBeatValue(String beatText) {
        try {
            int slash = beatText.lastIndexOf("/");
            String suffix = beatText.substring(slash + 1, beatText.length());
            int beat = CommonUtils.parseInt(suffix);
            for (int i = 0; i < 6; i++) {
                if (Math.pow(2.0, i) == (double) beat) {
                    return i;
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }


    /**
     * Returns whether the event's position lies outside the bounds of the view.
     */
    private boolean isOutside(MotionEvent event, View view) {
        // The listener attached to each button passes that same button here, so the event
        // coordinates are already local to it. A point exactly on the right or bottom edge counts
        // as inside.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int w = view.getWidth();
        int h = view.getHeight();

        return x < 0 || x > w || y < 0 || y > h;
    }

    /**
     * Builds the popup once per setup call, binding every popup view into fields and wiring all
     * handlers. The returned window is shown later by showPopup. Handlers read activity and
     * playListener, so bindActivity should come first.
     */
    private PopupWindow createPopup(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_beat, null);
        popupRootView = root.findViewById(R.id.root_view);
        popupContentLayout = root.findViewById(R.id.content_layout);
        TextView speedText = root.findViewById(R.id.speed_text);
        SeekBar seekBar = root.findViewById(R.id.seekspeed);
        ImageView speedPlus = root.findViewById(R.id.plus);
        ImageView speedMinus = root.findViewById(R.id.minus);
        soundBtn = root.findViewById(R.id.yinxiao_btn);
        countDownBtn = root.findViewById(R.id.daojishi_btn);
        closeCountDownBtn = root.findViewById(R.id.close_count_down);
        countDownLayout = root.findViewById(R.id.count_down_layout);
        soundIcon = root.findViewById(R.id.yinxiao_icon);
        countDownText = root.findViewById(R.id.count_down_text);
        playBtn = root.findViewById(R.id.play_btn);
        playIcon = root.findViewById(R.id.play_icon);
        playActive = root.findViewById(R.id.play_active);
        speedTab = root.findViewById(R.id.tab_sudu);
        beatTab = root.findViewById(R.id.tab_paihao);
        speedPanel = root.findViewById(R.id.shezhi_sudu);
        beatPanel = root.findViewById(R.id.shezhi_paihao);
        speedLabel = root.findViewById(R.id.labe_sudu);
        beatLabel = root.findViewById(R.id.label_paihao);
        pitchIcon = root.findViewById(R.id.yin_gao_icon);
        beatCountText = root.findViewById(R.id.tab_paihao_text);
        tempoText = root.findViewById(R.id.jeipai_text);
        pitchText = root.findViewById(R.id.yingao_text);
        tempoUpBtn = root.findViewById(R.id.jiepai_jia);
        tempoDownBtn = root.findViewById(R.id.jiepai_jian);
        pitchUpBtn = root.findViewById(R.id.yingao_jia);
        pitchDownBtn = root.findViewById(R.id.yingao_jian);
        beatOption1Layout = root.findViewById(R.id.jeipai_1);
        beatOption2Layout = root.findViewById(R.id.jeipai_2);
        beatOption3Layout = root.findViewById(R.id.jeipai_3);
        beatOption4Layout = root.findViewById(R.id.jeipai_4);
        beatOption5Layout = root.findViewById(R.id.jeipai_5);
        beatOption6Layout = root.findViewById(R.id.jeipai_6);
        beatOption7Layout = root.findViewById(R.id.jeipai_7);
        beatOption8Layout = root.findViewById(R.id.jeipai_8);
        beatOption1Text = root.findViewById(R.id.jeipai_text_1);
        beatOption2Text = root.findViewById(R.id.jeipai_text_2);
        beatOption3Text = root.findViewById(R.id.jeipai_text_3);
        beatOption4Text = root.findViewById(R.id.jeipai_text_4);
        beatOption5Text = root.findViewById(R.id.jeipai_text_5);
        beatOption6Text = root.findViewById(R.id.jeipai_text_6);
        beatOption7Text = root.findViewById(R.id.jeipai_text_7);
        beatOption8Text = root.findViewById(R.id.jeipai_text_8);

        // defaultBeatCount is only set by setup, which clamps it to 1..16. A value of 0 here means
        // setup has not run, and the field default of 1 is kept.
        if (defaultBeatCount > 0) {
            beatsPerBar = defaultBeatCount;
        }
        // At this point beatValueIndex is still 0, so this shows "/1" and reports beatsPerBar to
        // the listener. The refreshBeatLabels call below then rewrites beatCountText with the real
        // note value.
        refreshBeatCountText();
        // The note value is applied after the count label has been written, and refreshBeatLabels
        // then overwrites the combined label with the matching denominator.
        beatValueIndex = defaultBeatIndex;
        refreshBeatLabels();

        // Shows a pressed overlay while the finger is down and hides it once the finger drags
        // outside. On release, toggles playback only if the release falls inside the button.
        // Returning true consumes the whole gesture, so no click listener on playBtn would fire.
        playBtn.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        playActive.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isOutside(event, playBtn)) {
                            playActive.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        playActive.setVisibility(View.GONE);
                        if (isOutside(event, playBtn)) {
                            return true;
                        }
                        // playVisible reflects the last rendered state, so a tap while playing
                        // stops and a tap while stopped starts.
                        if (playVisible) {
                            stopPlayback();
                        } else {
                            startPlayback();
                        }
                        break;
                }
                return true;
            }
        });
        // Selecting a tab swaps the two tab backgrounds and label styles and shows only the
        // matching settings panel.
        speedTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 0) {
                    selectedTab = 0;
                    speedTab.setLayoutBackground(0xFF403D50);
                    beatTab.setLayoutBackground(0x40403D50);
                    speedLabel.setTextColor(0xFF201E2C);
                    speedLabel.setBackgroundResource(R.drawable.qupu_jiepaiqi_tab_xuanzhong);
                    beatLabel.setTextColor(0xFFFFFFFF);
                    beatLabel.setBackgroundResource(R.drawable.qupu_jiepaiqi_tab_weixuanzhong);
                    speedPanel.setVisibility(View.VISIBLE);
                    beatPanel.setVisibility(View.GONE);
                }
            }
        });
        beatTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 1) {
                    selectedTab = 1;
                    speedTab.setLayoutBackground(0x40403D50);
                    beatTab.setLayoutBackground(0xFF403D50);
                    beatLabel.setTextColor(0xFF201E2C);
                    beatLabel.setBackgroundResource(R.drawable.qupu_jiepaiqi_tab_xuanzhong);
                    speedLabel.setTextColor(0xFFFFFFFF);
                    speedLabel.setBackgroundResource(R.drawable.qupu_jiepaiqi_tab_weixuanzhong);
                    speedPanel.setVisibility(View.GONE);
                    beatPanel.setVisibility(View.VISIBLE);
                }
            }
        });
        // A saved sound key wins over the "jpq" default. The switch below then picks the matching
        // grey icon; an unknown key leaves the icon from the layout.
        if (CommonUtils.isNotEmpty(settings.getBeatSoundKey())) {
            soundCode = settings.getBeatSoundKey();
        }
        switch (soundCode) {
            case "zwrs":
                soundIcon.setImageResource(R.drawable.jiepaiqi_zwrs_hui);
                break;
            case "dzy":
                soundIcon.setImageResource(R.drawable.jiepaiqi_dzs_hui);
                break;
            case "jpq":
                soundIcon.setImageResource(R.drawable.jiepaiqi_jpq_hui);
                break;
            case "my":
                soundIcon.setImageResource(R.drawable.jiepaiqi_my_hui);
                break;
        }
        // Runs after the user picks a sound: stores the key, updates the icon and reports the new
        // key to the listener. A null name is stored but neither drawn nor reported.
        soundPicker = new BeatSoundDialog(activity, new BeatSoundDialog.OnSoundSelectedListener() {
            @Override
            public void onSoundSelected(String name) {
                soundCode = name;
                if (soundCode != null) {
                    switch (soundCode) {
                        case "zwrs":
                            soundIcon.setImageResource(R.drawable.jiepaiqi_zwrs_hui);
                            break;
                        case "dzy":
                            soundIcon.setImageResource(R.drawable.jiepaiqi_dzs_hui);
                            break;
                        case "jpq":
                            soundIcon.setImageResource(R.drawable.jiepaiqi_jpq_hui);
                            break;
                        case "my":
                            soundIcon.setImageResource(R.drawable.jiepaiqi_my_hui);
                            break;
                    }
                    if (playListener != null) {
                        playListener.onSoundChanged(soundCode);
                    }
                }
            }
        });
        countDownDialog = new CountDownTimeDialog(activity, new CountDownTimeDialog.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int minute) {
                // Zero or negative minutes are ignored. Example: 5 minutes gives 300 seconds, so
                // the label reads "05:00", the countdown row appears and the listener gets 300.
                if (minute > 0) {
                    int totalSeconds = minute * 60;
                    updateCountDown(totalSeconds);
                    countDownLayout.setVisibility(View.VISIBLE);
                    if (playListener != null) {
                        playListener.onCountDownStarted(totalSeconds);
                    }
                }
            }
        });
        // Pressed overlays for the sound and countdown buttons. They are captured as finals for
        // the touch listeners below, which follow the same press, drag-out and release rules as
        // the play button.
        final View finalSoundActive = root.findViewById(R.id.yinxiao_active);
        final View finalCountDownActive = root.findViewById(R.id.daojishi_active);
        soundBtn.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        finalSoundActive.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isOutside(event, soundBtn)) {
                            finalSoundActive.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        finalSoundActive.setVisibility(View.GONE);
                        if (isOutside(event, soundBtn)) {
                            return true;
                        }
                        soundPicker.showWithSound(soundCode);
                        break;
                }
                return true;
            }
        });
        countDownBtn.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        finalCountDownActive.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isOutside(event, countDownBtn)) {
                            finalCountDownActive.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        finalCountDownActive.setVisibility(View.GONE);
                        if (isOutside(event, countDownBtn)) {
                            return true;
                        }
                        countDownDialog.show();
                        break;
                }
                return true;
            }
        });
        // Closing the countdown clears the label, hides the row and lets the listener cancel its
        // timer.
        closeCountDownBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownText.setText("");
                countDownLayout.setVisibility(View.GONE);
                if (playListener != null) {
                    playListener.onCountDownCancelled();
                }
            }
        });
        // The seek bar covers 0..198 and maps progress p to speed 10 + p, so speed 60 sits at
        // progress 50 and the top end is 208.
        speedText.setText("=" + speed);
        seekBar.setMax(198);
        seekBar.setProgress(speed - 10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for both drag and programmatic changes, so the plus and minus buttons
                // reach the listener through setProgress.
                speed = 10 + progress;
                speedText.setText("=" + speed);
                playListener.onSpeedChanged(speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        speedPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamps at 208 before moving the bar. At the limit the progress is unchanged, so
                // no change callback fires.
                speed = speed + 1 > 208 ? 208 : speed + 1;
                seekBar.setProgress(speed - 10);
            }
        });
        speedMinus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clamps at 10, which is progress 0.
                speed = speed - 1 < 10 ? 10 : speed - 1;
                seekBar.setProgress(speed - 10);
            }
        });
        tempoUpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Beats per bar stay within 1..16. Each change redraws the count labels, notifies
                // the listener through refreshBeatCountText and drops any highlighted preset,
                // since the values no longer match it.
                if (beatsPerBar < 16) {
                    beatsPerBar++;
                    refreshBeatCountText();
                    clearSelectedOption();
                }
            }
        });
        tempoDownBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beatsPerBar > 1) {
                    beatsPerBar--;
                    refreshBeatCountText();
                    clearSelectedOption();
                }
            }
        });
        pitchUpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps through beatValues without leaving its bounds. Example: index 2 (value 4)
                // goes to 3 (value 8) and the labels read "beats/8".
                if (beatValueIndex < beatValues.length - 1) {
                    beatValueIndex++;
                    refreshBeatLabels();
                    clearSelectedOption();
                }
            }
        });
        pitchDownBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (beatValueIndex > 0) {
                    beatValueIndex--;
                    refreshBeatLabels();
                    clearSelectedOption();
                }
            }
        });
        // Each preset first un-highlights the previous one, then highlights itself and sets a
        // fixed signature. This one is 2 beats with index 2, drawn as "2/4". Both refresh calls
        // run after both fields are set, so the labels and listener see the new pair.
        beatOption1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOptionLayout != null) {
                    selectedOptionLayout.setLayoutBackground(0xFF302E3C);
                }
                if (selectedOptionText != null) {
                    selectedOptionText.setTextColor(0xFF8C8B96);
                }
                selectedOptionLayout = beatOption1Layout;
                selectedOptionText = beatOption1Text;
                beatsPerBar = 2;
                beatValueIndex = 2;
                selectedOptionLayout.setLayoutBackground(0xFF8C8B96);
                selectedOptionText.setTextColor(0xFF24212F);
                refreshBeatCountText();
                refreshBeatLabels();
            }
        });
        // Preset for 3 beats with index 2, drawn as "3/4".
        beatOption2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOptionLayout != null) {
                    selectedOptionLayout.setLayoutBackground(0xFF302E3C);
                }
                if (selectedOptionText != null) {
                    selectedOptionText.setTextColor(0xFF8C8B96);
                }
                selectedOptionLayout = beatOption2Layout;
                selectedOptionText = beatOption2Text;
                beatsPerBar = 3;
                beatValueIndex = 2;
                selectedOptionLayout.setLayoutBackground(0xFF8C8B96);
                selectedOptionText.setTextColor(0xFF24212F);
                refreshBeatCountText();
                refreshBeatLabels();
            }
        });
        // Preset for 4 beats with index 2, drawn as "4/4".
        beatOption3Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOptionLayout != null) {
                    selectedOptionLayout.setLayoutBackground(0xFF302E3C);
                }
                if (selectedOptionText != null) {
                    selectedOptionText.setTextColor(0xFF8C8B96);
                }
                selectedOptionLayout = beatOption3Layout;
                selectedOptionText = beatOption3Text;
                beatsPerBar = 4;
                beatValueIndex = 2;
                selectedOptionLayout.setLayoutBackground(0xFF8C8B96);
                selectedOptionText.setTextColor(0xFF24212F);
                refreshBeatCountText();
                refreshBeatLabels();
            }
        });
        // Preset for 5 beats with index 2, drawn as "5/4".
        beatOption4Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOptionLayout != null) {
                    selectedOptionLayout.setLayoutBackground(0xFF302E3C);
                }
                if (selectedOptionText != null) {
                    selectedOptionText.setTextColor(0xFF8C8B96);
                }
                selectedOptionLayout = beatOption4Layout;
                selectedOptionText = beatOption4Text;
                beatsPerBar = 5;
                beatValueIndex = 2;
                selectedOptionLayout.setLayoutBackground(0xFF8C8B96);
                selectedOptionText.setTextColor(0xFF24212F);
                refreshBeatCountText();
                refreshBeatLabels();
            }
        });
        // Preset for 12 beats with index 3, drawn as "12/8". This is the only preset above the
        // 1..16 step range's usual small counts, and it still lies within that range.
        beatOption8Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOptionLayout != null) {
                    selectedOptionLayout.setLayoutBackground(0xFF302E3C);
                }
                if (selectedOptionText != null) {
                    selectedOptionText.setTextColor(0xFF8C8B96);
                }
                selectedOptionLayout = beatOption8Layout;
                selectedOptionText = beatOption8Text;
                beatsPerBar = 12;
                beatValueIndex = 3;
                selectedOptionLayout.setLayoutBackground(0xFF8C8B96);
                selectedOptionText.setTextColor(0xFF24212F);
                refreshBeatCountText();
                refreshBeatLabels();
            }
        });
        // Preset for 3 beats with index 3, drawn as "3/8".
        beatOption5Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOptionLayout != null) {
                    selectedOptionLayout.setLayoutBackground(0xFF302E3C);
                }
                if (selectedOptionText != null) {
                    selectedOptionText.setTextColor(0xFF8C8B96);
                }
                selectedOptionLayout = beatOption5Layout;
                selectedOptionText = beatOption5Text;
                beatsPerBar = 3;
                beatValueIndex = 3;
                selectedOptionLayout.setLayoutBackground(0xFF8C8B96);
                selectedOptionText.setTextColor(0xFF24212F);
                refreshBeatCountText();
                refreshBeatLabels();
            }
        });
        // Preset for 7 beats with index 3, drawn as "7/8".
        beatOption6Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOptionLayout != null) {
                    selectedOptionLayout.setLayoutBackground(0xFF302E3C);
                }
                if (selectedOptionText != null) {
                    selectedOptionText.setTextColor(0xFF8C8B96);
                }
                selectedOptionLayout = beatOption6Layout;
                selectedOptionText = beatOption6Text;
                beatsPerBar = 7;
                beatValueIndex = 3;
                selectedOptionLayout.setLayoutBackground(0xFF8C8B96);
                selectedOptionText.setTextColor(0xFF24212F);
                refreshBeatCountText();
                refreshBeatLabels();
            }
        });
        // Preset for 6 beats with index 3, drawn as "6/8".
        beatOption7Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedOptionLayout != null) {
                    selectedOptionLayout.setLayoutBackground(0xFF302E3C);
                }
                if (selectedOptionText != null) {
                    selectedOptionText.setTextColor(0xFF8C8B96);
                }
                selectedOptionLayout = beatOption7Layout;
                selectedOptionText = beatOption7Text;
                beatsPerBar = 6;
                beatValueIndex = 3;
                selectedOptionLayout.setLayoutBackground(0xFF8C8B96);
                selectedOptionText.setTextColor(0xFF24212F);
                refreshBeatCountText();
                refreshBeatLabels();
            }
        });
        // -1 is the MATCH_PARENT value for both width and height. The final true makes the window
        // focusable, so it takes key and touch focus while shown.
        final PopupWindow popup = new PopupWindow(root, -1, -1, true);
        popup.setTouchable(true);
        // Returning false lets every touch pass on to the popup's normal view dispatch.
        popup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popup.setBackgroundDrawable(getResources().getDrawable(R.color.translate));
        // Tapping the dimmed area around the content dismisses the popup.
        popupRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // An empty click listener makes the content clickable, so taps inside it are consumed and
        // do not reach popupRootView, which would dismiss the popup.
        popupContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Undoes the keep-screen-on flag that showPopup set on rootView.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (rootView != null) {
                    rootView.setKeepScreenOn(false);
                }
            }
        });
        return popup;
    }

    /**
     * Stops first, so the listener always gets false and then true, even when playback is already
     * running. In debug mode the music service is paused before the metronome starts.
     */
    private void startPlayback() {
        if (MyApp.debugMode) {
            MusicService.pauseMusic(activity);
        }
        stopPlayback();
        playing = true;
        playListener.onPlayStateChanged(true);
        refreshPlayState();
    }

    /**
     * Calls playListener without a null check, so a listener must be bound through bindActivity
     * before play, stop or pause.
     */
    private void stopPlayback() {
        playing = false;
        playListener.onPlayStateChanged(false);
        refreshPlayState();
    }

    /**
     * Writes the numerator to its own label and the "beats/value" pair to the tab label, then
     * reports only the numerator to the listener.
     */
    private void refreshBeatCountText() {
        // The combined label always shows the selected note value
        int idx = beatValueIndex;
        tempoText.setText(beatsPerBar + "");
        beatCountText.setText(beatsPerBar + "/" + beatValues[idx]);
        if (playListener != null) {
            playListener.onBeatsChanged(beatsPerBar);
        }
    }

    /**
     * Stores the host activity and listener used by the popup, dialogs, drawable lookup and
     * updateCountDown. Back always finishes the activity. When ActivityStack holds only one
     * activity, IndexActivity is started before that.
     */
    public void bindActivity(final BaseActivity activity, PlaybackListener listener) {
        this.activity = activity;
        this.playListener = listener;
        backBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (ActivityStack.activities.size() == 1) {
                    IndexActivity.start(activity);
                }
                activity.finish();
            }
        });
    }

    /**
     * The first four views come from the inflated root. The try-listen views are found through
     * this view itself, which works because the constructor has already attached root.
     */
    protected void bindViews(View root) {
        this.backBtn = root.findViewById(R.id.back);
        this.titleText = root.findViewById(R.id.title);
        this.beatIcon = root.findViewById(R.id.beaticon);
        this.shareIcon = root.findViewById(R.id.shareicon);
        this.tryListenBtn = findViewById(R.id.try_listen_btn);
        this.tryListenState = findViewById(R.id.try_listen_state);
    }

    /**
     * Order matters: speed, the defaults and the clamps are set before createPopup reads them. The
     * activity argument is used only as the popup's context and the share target; the bound
     * BaseActivity is used elsewhere.
     */
    public void setup(Activity activity, String speedText, String beatText, ShareHelper.ShareContent shareContent) {
        speed = CommonUtils.parseInt(speedText);
        if (speed == 0) {
            speed = 60;
        }
        // Beat text has the form "beats/value"
        defaultBeatCount = parseSpeed(beatText);
        defaultBeatIndex = parseBeatValue(beatText);
        if (defaultBeatCount < 1) {
            defaultBeatCount = 4;
        } else if (defaultBeatCount > 16) {
            defaultBeatCount = 16;
        }
        if (defaultBeatIndex < 1) {
            defaultBeatIndex = 2;
        }
        enabled = true;
        beatIcon.setImageResource(R.drawable.icon_beat);
        beatIcon.setAlpha(1F);
        // Each call builds a new popup and rebinds the popup fields, and the beat icon's handler
        // then opens that new window.
        final PopupWindow popup = createPopup(activity);
        beatIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needBuy) {
                    // While needBuy is set, only the toast appears; the popup stays closed and the
                    // listener is not told.
                    CommonUtils.showToast(getContext(), "\u8bf7\u5148\u8d2d\u4e70\u66f2\u8c31");
                } else {
                    // The negative y offset moves the popup up by that dimension, so it overlaps
                    // the bottom of the bar.
                    showPopup(popup, ScoreTopbar.this, 0, -getResources().getDimensionPixelOffset(R.dimen.p8));
                    if (playListener != null) {
                        playListener.onPopupShown();
                    }
                }
            }
        });
        shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.share2(activity, shareContent);
            }
        });
        // Gives the listener the starting tempo and beats once setup is done.
        if (playListener != null && defaultBeatCount > 0) {
            playListener.onTempoChanged(speed, defaultBeatCount);
        }

    }

    /**
     * Syncs the displayed state from outside without calling the listener back. Use it to reflect
     * a state the caller already knows.
     */
    public void setPlay(boolean play) {
        this.playing = play;
        refreshPlayState();
    }

    /**
     * The resource set for the trying state must be an animation drawable, since the background is
     * cast to AnimationDrawable. Stopping restores the static button background.
     */
    public void setTryListenState(boolean isTrying) {
        if (isTrying) {
            tryListenState.setBackgroundResource(R.drawable.ic_try_listening);
            tryListenAnim = (AnimationDrawable) tryListenState.getBackground();
            if (tryListenAnim != null) {
                tryListenAnim.start();
            }
        } else {
            if (tryListenAnim != null) {
                tryListenAnim.stop();
            }
            tryListenState.setBackgroundResource(R.drawable.ic_try_listen_btn);
        }
    }

    /**
     * On API 24 and above, the height is set explicitly before showing. With an activity it is the
     * real screen height minus the anchor height minus yoff; because yoff is negative, that adds
     * the offset back. Example: 2000 - 150 - (-16) = 1866. Without an activity, it uses the
     * anchor's visible bottom instead. Older versions keep the MATCH_PARENT height.
     */
    public void showPopup(PopupWindow popup, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            Activity activity = CommonUtils.findActivity(anchor.getContext());
            if (activity != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                int height = metrics.heightPixels - anchor.getHeight() - yoff;
                popup.setHeight(height);
            } else {
                int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom - yoff;
                popup.setHeight(height);
            }
            popup.showAsDropDown(anchor, xoff, yoff);
        } else {
            popup.showAsDropDown(anchor, xoff, yoff);
        }
        // Keeps the screen on while the popup is open; the popup's dismiss listener clears the
        // flag.
        if (rootView != null) {
            rootView.setKeepScreenOn(true);
        }
    }

    /**
     * Does nothing before createPopup has bound the countdown views. Splits the seconds into mm:ss
     * and posts the update to the UI thread, so timers on other threads can call it. Example: 125
     * gives "02:05". 0 hides the row.
     */
    public void updateCountDown(final int totalSeconds) {
        if (countDownLayout != null && countDownText != null) {
            final int minute = totalSeconds / 60;
            final int second = totalSeconds % 60;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String timeText = TWO_DIGIT_FORMAT.format(minute) + ":" + TWO_DIGIT_FORMAT.format(second);
                    countDownText.setText(timeText);
                    if (totalSeconds == 0) {
                        countDownLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Stops playback and reports false to the listener even when nothing is playing.
     */
    public void pause() {
        stopPlayback();
    }

    /**
     * Read only when the beat icon is tapped, so changing it affects later taps.
     */
    public void setNeedBuy(boolean need) {
        this.needBuy = need;
    }

    /**
     * The view whose keep-screen-on flag follows popup visibility. Leaving it null skips both
     * changes.
     */
    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    public void setTryListenBtnClickListener(OnClickListener listener) {
        tryListenBtn.setOnClickListener(listener);
    }


    public void setTryListenVisible(boolean visible) {
        tryListenBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set only by setRootView; showPopup and the popup's dismiss listener check it for null.
     */
    private ViewGroup rootView;

    /**
     * Receives every metronome change made in the bar or popup. onPlayStateChanged comes from
     * start, stop and pause. onSpeedChanged comes from each seek bar change. onBeatsChanged comes
     * from each count redraw. onTempoChanged comes once at the end of setup. The sound, countdown
     * and popup callbacks come from their dialogs and buttons.
     */
    public interface PlaybackListener {
        void onPlayStateChanged(boolean playing);

        void onSpeedChanged(int speed);

        void onBeatsChanged(int beats);

        void onTempoChanged(int speed, int beats);

        void onSoundChanged(String soundCode);

        void onCountDownStarted(int totalSeconds);

        void onCountDownCancelled();

        void onPopupShown();
    }
}

/*
 * Bottom dialog for entering a countdown length in minutes, from 1 to 360, with step buttons and a
 * free-text field. On show it fills the field with the value saved in SettingSp or a one-minute
 * default. Every text change is parsed by the watcher into the minutes field, and the step buttons
 * change that field and write it back as text. confirmInput parses the text again, reports a valid
 * value to the listener, saves it and dismisses, while selectMinutes reports the value it is given
 * and saves nothing.
 */
package com.zenbevia.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

import com.zenbevia.android.R;
import com.zenbevia.android.databinding.DialogBeatCountDownTimeBinding;
import com.zenbevia.android.sp.SettingSp;
import com.zenbevia.android.util.common.CommonUtils;

public class CountDownTimeDialog extends BaseBindingDialog<DialogBeatCountDownTimeBinding> {


    public interface OnTimeSelectedListener {
        void onTimeSelected(int minutes);
    }

    private final OnTimeSelectedListener listener;
    private final SettingSp preferences;
    /**
     * Last parsed or stepped value; the step buttons and the button dimming read it, while
     * confirmInput reads the field text instead.
     */
    private int minutes = 1; // 默认为1分钟

    public CountDownTimeDialog(Context context, OnTimeSelectedListener listener) {
        super(context, R.style.BaseDialog);
        this.listener = listener;
        preferences = new SettingSp(context);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Setting the text here fires the watcher, so minutes is synced from the saved
                // string each time the dialog opens.
                String text = "";
                if (CommonUtils.isNotEmpty(preferences.getBeatCountdownTime())) {
                    text = preferences.getBeatCountdownTime();
                    binding.editCountDown.setText(text);
                } else {
                    text = "1分钟";
                    binding.editCountDown.setText(text);
                }
            }
        });


    }

    @Override
    protected void bindView(DialogBeatCountDownTimeBinding binding) {
        binding.editCountDown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s != null) {
                    String text = s.toString();
                    if (CommonUtils.isNotEmpty(text)) {
                        int number = 0;
                        // 尝试解析为数字
                        if (text.matches("^\\d+分钟$")) {
                            // Three forms are accepted: digits with the 分钟 suffix, digits with 分,
                            // or bare digits. The suffix is cut by length, so "45分钟" loses two
                            // characters and parses to 45.
                            number = CommonUtils.parseInt(text.substring(0, text.length() - 2));
                        } else if (text.matches("^\\d+分$")) {
                            number = CommonUtils.parseInt(text.substring(0, text.length() - 1));
                        } else if (text.matches("^\\d+$")) {
                            number = CommonUtils.parseInt(text);
                        }
                        // A zero or unmatched text leaves number at 0 and keeps the previous
                        // minutes; no upper cap is applied here, so typing 500 sets minutes to
                        // 500.
                        if (number > 0) {
                            minutes = number;
                        }
                        // 到达上下限时按钮变暗
                        if (minutes <= 1) {
                            // imageConfirm is dimmed at the lower bound of 1 and imageClose at the
                            // upper bound of 360.
                            binding.imageConfirm.setAlpha(0.4f);
                        } else {
                            binding.imageConfirm.setAlpha(1f);
                        }

                        if (minutes >= 360) {
                            binding.imageClose.setAlpha(0.4f);
                        } else {
                            binding.imageClose.setAlpha(1f);
                        }
                    }
                }

            }
        });
        binding.setDialog(this);
    }

    public void increaseMinutes() {
        if (minutes < 360) {
            minutes++;
        }
        // Writing the text fires the watcher, which parses it again and refreshes the button
        // dimming.
        binding.editCountDown.setText(minutes + "分钟");
    }

    public void selectMinutes(int minute) {
        // Reports the given value as it is, with no range check and no saving.
        listener.onTimeSelected(minute);
        dismiss();
    }

    public void confirmInput() {
        String text = binding.editCountDown.getText().toString();
        if (CommonUtils.isNotEmpty(text)) {
            int number = 0;
            boolean isValid = false;
            // 尝试解析为数字
            if (text.matches("^\\d+分钟$")) {
                number = CommonUtils.parseInt(text.substring(0, text.length() - 2));
                isValid = true;
            } else if (text.matches("^\\d+分$")) {
                number = CommonUtils.parseInt(text.substring(0, text.length() - 1));
                isValid = true;
            } else if (text.matches("^\\d+$")) {
                number = CommonUtils.parseInt(text);
                isValid = true;
            }
            if (isValid) {
                // Only 1 to 360 is accepted: "0" or "400分钟" parse but get the range toast, while
                // "abc" matches no pattern and gets the format toast.
                if (number >= 1 && number <= 360) {
                    listener.onTimeSelected(number);
                    // 保存
                    preferences.setBeatCountdownTime(number + "分钟");
                    // 关闭对话框
                    dismiss();
                } else {
                    CommonUtils.showToast(getContext(), "请输入1~360倒计时分钟数");

                }
            } else {
                CommonUtils.showToast(getContext(), "请输入正确的分钟数");
            }
        } else {
            CommonUtils.showToast(getContext(), "请输入倒计时分钟数");
        }
    }

    public void decreaseMinutes() {
        // Stops at 1, so more taps at the lower bound just write 1分钟 again.
        if (minutes > 1) {
            minutes--;
        }
        binding.editCountDown.setText(minutes + "分钟");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_beat_count_down_time;
    }
}

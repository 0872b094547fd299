/*
 * Bottom dialog for picking one of four beat sounds, keyed by the strings dzy, jpq, my and zwrs.
 * showWithSound records the current key before showing, and the show listener repaints the four
 * buttons so only the matching one looks selected. chooseSound stores the new key, reports it to
 * the listener and dismisses.
 */
package com.zenbevia.android.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.zenbevia.android.R;
import com.zenbevia.android.databinding.BeatSoundDialogBinding;

public class BeatSoundDialog extends BaseBindingDialog<BeatSoundDialogBinding> {

    private final OnSoundSelectedListener listener;
    /**
     * Key of the highlighted sound; null or an unknown key leaves every button in the default
     * style.
     */
    private String selectedSound; // 记录选中的声音

    public interface OnSoundSelectedListener {
        void onSoundSelected(String sound);
    }

    public BeatSoundDialog(Context context, OnSoundSelectedListener listener) {
        super(context, R.style.BaseDialog);
        this.listener = listener;
        // Highlighting waits for the show event because the binding only exists after onCreate; it
        // runs on every show, so the stored key is applied again each time.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                highlightSelectedSound();
            }
        });
    }


    // 统一处理选中声音的样式逻辑
    private void highlightSelectedSound() {
        // 重置所有背景和图标为默认状态
        binding.dzLayout.setBackgroundResource(R.drawable.ic_beat_btn_bg2);
        // Every button is reset first, so a sound that was highlighted before loses its style
        // before the new one is applied.
        binding.jpqLayout.setBackgroundResource(R.drawable.ic_beat_btn_bg2);
        binding.myLayout.setBackgroundResource(R.drawable.ic_beat_btn_bg2);
        binding.zwrsLayout.setBackgroundResource(R.drawable.ic_beat_btn_bg2);

        binding.dzIcon.setImageResource(R.drawable.jiepaiqi_dzs_hui);
        binding.jpqIcon.setImageResource(R.drawable.jiepaiqi_jpq_hui);
        binding.myIcon.setImageResource(R.drawable.jiepaiqi_my_hui);
        binding.zwrsIcon.setImageResource(R.drawable.jiepaiqi_zwrs_hui);

        binding.dzText.setTextColor(0xFF8C8B96);
        binding.jpqText.setTextColor(0xFF8C8B96);
        binding.myText.setTextColor(0xFF8C8B96);
        binding.zwrsText.setTextColor(0xFF8C8B96);

        // 根据当前选中的声音类型，设置对应的样式
        if (selectedSound != null) {
            // The key dzy maps to the dz views, and the other keys match their view prefixes
            // directly; for example "jpq" gives only jpqLayout, jpqIcon and jpqText the selected
            // drawables and the darker text color.
            switch (selectedSound) {
                case "dzy":
                    binding.dzLayout.setBackgroundResource(R.drawable.ic_beat_btn_bg2_sel);
                    binding.dzIcon.setImageResource(R.drawable.jiepaiqi_dzs_hong);
                    binding.dzText.setTextColor(0xFF221F2F);
                    break;
                case "my":
                    binding.myLayout.setBackgroundResource(R.drawable.ic_beat_btn_bg2_sel);
                    binding.myIcon.setImageResource(R.drawable.jiepaiqi_my_hong);
                    binding.myText.setTextColor(0xFF221F2F);
                    break;
                case "jpq":
                    binding.jpqLayout.setBackgroundResource(R.drawable.ic_beat_btn_bg2_sel);
                    binding.jpqIcon.setImageResource(R.drawable.jiepaiqi_jpq_hong);
                    binding.jpqText.setTextColor(0xFF221F2F);
                    break;
                case "zwrs":
                    binding.zwrsLayout.setBackgroundResource(R.drawable.ic_beat_btn_bg2_sel);
                    binding.zwrsIcon.setImageResource(R.drawable.jiepaiqi_zwrs_hong);
                    binding.zwrsText.setTextColor(0xFF221F2F);
                    break;
            }
        }
    }

    public void chooseSound(String sound) {
        this.selectedSound = sound;
        // The listener is called without a null check, so it must be non-null, and it is notified
        // before the dialog is dismissed.
        listener.onSoundSelected(sound);
        dismiss();
    }

    // 提供显示对话框时传入当前声音状态的方法
    public void showWithSound(String sound) {
        this.selectedSound = sound;
        // super.show goes through the base Activity check, so if the Activity is gone the key is
        // stored but nothing is shown.
        super.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_beat_sound;
    }

    @Override
    protected void bindView(BeatSoundDialogBinding binding) {
        binding.setDialog(this);
    }
}

/*
 * Full-screen gender picker in which two image views act as the options and their activated state
 * marks the current choice. onCreate sets the full-screen flags before the content view, finds
 * both views and shows the gender passed to the constructor. Tapping either view updates that
 * state, reports the same string to the listener and dismisses.
 */
package com.zenbevia.android.ui.self.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenbevia.android.R;

public class GenderDialog extends SafeAlertDialog{

    String gender;
    Activity activity;
    ImageView maleView;
    ImageView femaleView;
    GenderSelectListener listener;

    public GenderDialog(Activity activity, String gender, GenderSelectListener listener) {
        super(activity);
        this.activity = activity;
        this.gender = gender;
        this.listener = listener;
    }

    /**
     * Any value other than the two handled strings shows male as the default. A null argument
     * throws NullPointerException, as switch on a String does.
     */
    private void updateGender(String sex){
        switch (sex){
            case "男":
                maleView.setActivated(true);
                femaleView.setActivated(false);
                break;
            case "女":
                maleView.setActivated(false);
                femaleView.setActivated(true);
                break;
            default:
                maleView.setActivated(true);
                femaleView.setActivated(false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before setContentView installs the layout.
        setFullScreen();
        setContentView(R.layout.dialog_sex);
        maleView = (ImageView) findViewById(R.id.male);
        femaleView = (ImageView) findViewById(R.id.female);
        updateGender(gender);
        maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the same constant that drove updateGender, so the reported
                // value always matches one of the two cases above.
                updateGender("男");
                if(listener != null){
                    listener.onGenderSelected("男");
                }
                dismiss();
            }
        });
        femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateGender("女");
                if(listener != null){
                    listener.onGenderSelected("女");
                }
                dismiss();
            }
        });
        // A no-argument ColorDrawable has color 0, so the window background becomes transparent
        // instead of the theme's default.
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    private void setFullScreen(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Called with one of the two strings that updateGender handles.
     */
    public interface GenderSelectListener{
        void onGenderSelected(String gender);
    }

}

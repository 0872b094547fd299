/*
 * Shows a transparent full-screen text input with an emoticon keyboard, opened for a result by
 * start() with initial text, hint, emoji mode and a length limit. onCreate fills the input from
 * those extras and wires the send button, outside taps and emoticon clicks to the shared keyboard
 * field. Each exit path goes through finishWithResult, which returns RESULT_OK with the current
 * text and an isSend flag. A caller tells a send apart from a dismissal only by isSend, never by
 * the result code.
 */
package com.zenbevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionTransActivity;
import com.zenbevia.android.util.common.CommonUtils;

import softkeyboard.SoftKeyboardUtils;
import listener.EmoticonClickListener;
import sj.keyboard.EmoticonsKeyBoard;
import sj.keyboard.module.c_2;
import sj.keyboard.widget.FuncLayout;

public class KeyboardActivity extends ImmesionTransActivity  implements FuncLayout.b_2, EmoticonsKeyBoard.c_2 {
    /**
     * Request code start() uses; callers match it in their onActivityResult.
     */
    public static final int REQUEST_CODE = 1;
    KeyboardActivity self;

    /**
     * textLength 0 means no limit; the activity slides in from the bottom.
     */
    public static void start(BaseActivity activity, String text, String hint, boolean isShowEmoji, int textLength) {
        Intent starter = new Intent(activity, KeyboardActivity.class);
        starter.putExtra("text", text);
        starter.putExtra("hint", hint);
        starter.putExtra("isEmoji", isShowEmoji);
        starter.putExtra("textLength", textLength);
        activity.startActivityForResultWithAnim(starter, REQUEST_CODE, R.anim.in_from_bottom);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(SoftKeyboardUtils.isFullScreen(this)){
            boolean res = keyboard.u(event);
            return res == false?super.dispatchKeyEvent(event):res;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    /**
     * Opens the soft keyboard on the input field when any message arrives; onCreate posts one 300
     * ms after startup when the emoji panel is not requested.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SoftKeyboardUtils.openSoftKeyboard(keyboard.getEtChat());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE keeps the window's contents out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_keyboard);

        String oldText = getIntent().getStringExtra("text");
        final boolean isEmoji = getIntent().getBooleanExtra("isEmoji", false);
        textLength=getIntent().getIntExtra("textLength", 0);
        String hint = getIntent().getStringExtra("hint");
        keyboard = (EmoticonsKeyBoard) findViewById(R.id.ek_bar);
        keyboard.getEtChat().setText(oldText);
        // Expects a non-null text extra, since its length puts the cursor at the end of the old
        // text.
        keyboard.getEtChat().setSelection(oldText.length());
        if(hint!=null){
            keyboard.getEtChat().setHint(hint);
        }
        keyboard.setTextLength(textLength);
        keyboard.setAdapter(c_2.c(this, emoticonListener));

        keyboard.t(this);
        keyboard.setOnEmoticonListener(this);

        keyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with a limit of 20 and 23 characters typed, the toast reports 3 too
                // many and the activity stays open; with a limit of 0 the text is never checked.
                if(textLength!=0){
                    int currentTextNum=keyboard.getEtChat().getText().toString().length();
                    if(currentTextNum>textLength){
                        int beyondNum=currentTextNum-textLength;
                        CommonUtils.showToast(self,"最多输入"+textLength+"个字,您已超出"+beyondNum+"个字");
                        return;

                    }
                }

                finishWithResult(true);
            }
        });

        keyboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The touch closes the activity only when its raw screen Y lies above the main
                // layout's top in the window; returning false lets the touch carry on to other
                // handlers.
                int topWhenClosed[] = {0,0};
                keyboard.getMainLayout().getLocationInWindow(topWhenClosed);
                int topBarTop = topWhenClosed[1];
                int touchTop = (int) motionEvent.getRawY();
                if(touchTop < topBarTop){
                    finishWithResult(false);
                }
                return false;
            }
        });

        // Emoji mode calls keyboard.C(-1) instead of scheduling the soft keyboard.
        if(isEmoji){
            keyboard.C(-1);
        }else{
            handler.sendEmptyMessageDelayed(1, 300);
        }
    }

    private int textLength;
    /**
     * Sets RESULT_OK whether or not the text is sent, then finishes with the slide-out animation.
     */
    public void finishWithResult(boolean isSend) {
        Intent intent = new Intent();
        intent.putExtra("text", keyboard.getEtChat().getText().toString());
        intent.putExtra("isSend", isSend);
        setResult(RESULT_OK, intent);
        finishWithExitAnim(R.anim.out_from_bottom);
    }

    @Override
    public void t() {
        finishWithResult(false);
    }

    EmoticonsKeyBoard keyboard;

    @Override
    public void k() {
    }

    @Override
    public void K(int visibility) {

    }

    EmoticonClickListener emoticonListener= new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDel) {
            if(isDel){
                c_2.b(keyboard.getEtChat());
            }else{
                if(o==null){
                    return;
                }
                if(actionType== sj.keyboard.module.a_2.b){
                    if(o instanceof sj.keyboard.data.a_2){
                        onEmojiSelected(((sj.keyboard.data.a_2)o).c());
                    }
                }else{
                    // The text comes from the a field of an emoji.c_2 object or from a() of a
                    // data.a_2 object; when neither yields text nothing is inserted.
                    String content = null;
                    if(o instanceof sj.keyboard.emoji.c_2){
                        content = ((sj.keyboard.emoji.c_2) o).a;
                    }else if(o instanceof sj.keyboard.data.a_2){
                        content = ((sj.keyboard.data.a_2)o).a();
                    }
                    if(TextUtils.isEmpty(content)){
                        return;
                    }
                    // The text goes in at the selection start, so it lands at the cursor and does
                    // not replace selected text.
                    int index = keyboard.getEtChat().getSelectionStart();
                    Editable editable = keyboard.getEtChat().getText();
                    editable.insert(index,content);
                }
            }
        }
    };

    private void onTextSelected(String selected){
    }

    private void onEmojiSelected(String emoji){
    }
}

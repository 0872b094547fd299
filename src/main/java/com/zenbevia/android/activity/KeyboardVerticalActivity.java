/*
 * Shows a full-screen text entry page with an emoticon keyboard, started for result by start23 and
 * always answered through finishWithResult. start23 packs the text, hint, emoji flag and length
 * limit into the intent, and onCreate reads them back under the same keys. onCreate then fills the
 * input box and either makes the keyboard widget's C(-1) call or posts a delayed message whose
 * handler raises the soft keyboard. The send button, the back key, touches above the input area
 * and the widget's t callback all end in finishWithResult. It returns the current text with an
 * isSend flag that tells a send from a dismissal.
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

import listener.EmoticonClickListener;
import sj.keyboard.EmoticonsKeyBoard;
import sj.keyboard.widget.FuncLayout;
import softkeyboard.SoftKeyboardUtils;

//添加竖直模式模仿键盘
public class KeyboardVerticalActivity extends ImmesionTransActivity implements FuncLayout.b_2, EmoticonsKeyBoard.c_2 {
    /**
     * Request code passed to startActivityForResultWithAnim; callers compare it in
     * onActivityResult to recognise this page's result.
     */
    public final static int REQUEST_CODE = 1;
    EmoticonsKeyBoard keyboard;
    KeyboardVerticalActivity self;

	//启动键盘页面，结果在onActivityResult中返回
    public static void start23(BaseActivity context, String text, String hint, boolean showEmoji,
                               int maxLength
    ) {
        // These extra keys must stay equal to the ones read in onCreate, otherwise the values
        // there fall back to their defaults, such as 0 for the length limit, which means no limit.
        Intent intent = new Intent(context, KeyboardVerticalActivity.class);
        intent.putExtra("text",text);
        intent.putExtra("hint",hint);
        intent.putExtra("isEmoji",showEmoji);
        intent.putExtra("textLength",maxLength);

        context.startActivityForResultWithAnim(intent, REQUEST_CODE, R.anim.in_from_bottom);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full-screen mode the keyboard widget gets the key first, and the event goes on to
        // normal dispatch only when its u call returns false, so an event it consumes never
        // reaches the activity's own handling such as onBackPressed.
        if(SoftKeyboardUtils.isFullScreen(this)){ // 全屏时先交给键盘控件处理按键事件
            boolean b = keyboard.u(event);
            if(!b) {
                return super.dispatchKeyEvent(event);
            }
            return b;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // Android throws if requestWindowFeature comes after content is added; FLAG_SECURE keeps
        // the window out of screenshots and non-secure displays.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 标题不显示
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN); // 隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        self = this;
		//当点击了键盘的按钮后，在onActivityResult返回值

        setContentView(R.layout.activity_keyboard);
		//获取到输入框的内容
        String text = getIntent().getStringExtra("text");
		//输入框的提示文字
        String hint = getIntent().getStringExtra("hint");
		boolean showEmoji = getIntent().getBooleanExtra("isEmoji",false);
		//输入框输入的最大长度
		maxLength = getIntent().getIntExtra("textLength", 0);

		//底部键盘模式
        keyboard = (EmoticonsKeyBoard) findViewById(R.id.ek_bar);
		//设置输入框的内容
        keyboard.getEtChat().setText(text);
        // Puts the cursor after the existing text; the text extra must be non-null here, since its
        // length is read.
        keyboard.getEtChat().setSelection(text.length());
        if(hint != null) keyboard.getEtChat().setHint(hint);
		//设置键盘的长度的限制
        keyboard.setTextLength(maxLength);

        // 设置表情适配器
        keyboard.setAdapter(sj.keyboard.module.c_2.c(this, itemListener));
        keyboard.t(this);
		//设置表情的点击事件
        keyboard.setOnEmoticonListener(this);
        //当点击了键盘的按钮后
        keyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				//有留言框限制
                if(maxLength != 0){
					//留言的数量
                    int length = keyboard.getEtChat().getText().toString().length();
					//判断字符长度
                    if(length > maxLength){
						//总的长度减去最大限制的长度
                        int maxCharacter = length - maxLength;
						//提示超过最大限制
                        CommonUtils.showToast(self,"最多输入" + maxLength + "个字,您已超出" + maxCharacter + "个字");
                        return;
                    }
                }
                finishWithResult(true);
            }
        });

        //点击输入区域上方时关闭此页面
        keyboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // getLocationInWindow fills location with the main layout's x and y, and only y,
                // the top of the input area, is compared with the raw touch y. Example: a top at
                // 800 and a touch at 500 closes the page as a dismissal; returning false still
                // lets the widgets handle every touch.
                int[] location = new int[]{0, 0};
                keyboard.getMainLayout().getLocationInWindow(location);
                int editTop = location[1];
                int y = (int) motionEvent.getRawY();
                if(y < editTop){
                    finishWithResult(false);
                }
                return false;
            }
        });
        // With the emoji flag the keyboard widget's C(-1) call is made right away; otherwise the
        // soft keyboard is raised 300 ms later through the handler.
        if(showEmoji == true){
            keyboard.C(-1);
        }
        else {
            handler.sendEmptyMessageDelayed(1, 300);// 弹出软键盘
        }
    }

    //输入的最大长度,0表示不限制
    private int maxLength;
	//定义handler
    private Handler handler = new Handler(){
        // Any message opens the soft keyboard on the input box; the what value 1 sent from
        // onCreate is not checked.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SoftKeyboardUtils.openSoftKeyboard(keyboard.getEtChat());
        }
    };

    /**
     * The result code is always RESULT_OK, so callers tell a send from a cancel only by the isSend
     * extra; the typed text is returned in both cases.
     */
    public void finishWithResult(boolean isSend){
        Intent data = new Intent();
        data.putExtra("text", keyboard.getEtChat().getText().toString());
        data.putExtra("isSend", isSend);
        setResult(RESULT_OK, data);
        finishWithExitAnim(R.anim.out_from_bottom);
    }


    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

	//选择表情的响应
    EmoticonClickListener itemListener = new EmoticonClickListener() {

        @Override
        public void onEmoticonClick(Object entity, int actionType, boolean isDelBtn) {
            // Delete-button events are handed, with the input box, to the static b call of c_2;
            // every other event needs a non-null entity.
            if(isDelBtn){
                sj.keyboard.module.c_2.b(keyboard.getEtChat());
            }else{
                if(entity == null){
                    return;
                }
                // For action type a_2.b only a_2 entities are handled and their c value goes to
                // onEmojiClicked. Any other action inserts the entity's text, field a of emoji c_2
                // or a() of data a_2, and an unknown type or empty string inserts nothing.
                if(actionType == sj.keyboard.module.a_2.b) {
                    if (entity instanceof sj.keyboard.data.a_2) {
                        onEmojiClicked(((sj.keyboard.data.a_2) entity).c());
                    }
                }else {
                    String content = null;
                    if(entity instanceof sj.keyboard.emoji.c_2) {
                        content = ((sj.keyboard.emoji.c_2) entity).a;
                    }else if(entity instanceof sj.keyboard.data.a_2){
                        content = ((sj.keyboard.data.a_2) entity).a();
                    }
                    if(TextUtils.isEmpty(content)){
                        return;
                    }
                    // Text goes in at the selection start and insert does not replace, so any
                    // selected text is kept and ends up after the new content.
                    int index = keyboard.getEtChat().getSelectionStart();
                    Editable editable = keyboard.getEtChat().getText();
                    editable.insert(index, content);
                }
            }
        }
    };

    private void onEmojiClicked(String code){
    }

    private void onTextInput(String text){
    }

    @Override
    public void t() {
        finishWithResult(false);
    }

    @Override
    public void k() {

    }

    @Override
    public void K(int i) {

    }
}

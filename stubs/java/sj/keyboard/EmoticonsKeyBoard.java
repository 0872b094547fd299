/*
 * Stand-in for the emoticon keyboard (sj.keyboard.EmoticonsKeyBoard): an input bar (emoticon
 * toggle, text field, send button) over a panel holding the emoticon grid. The toggle or C(..)
 * opens the panel; B() closes it and the soft keyboard. Only the members this app calls.
 */
package sj.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import sj.keyboard.widget.FuncLayout;

public class EmoticonsKeyBoard extends LinearLayout {

    public interface c_2 {
        // the back key was pressed while the panel was closed
        void t();
    }

    private final LinearLayout mainLayout;
    private final EditText etChat;
    private final Button btnSend;
    private final FuncLayout funcLayout;
    private final GridView emoticonGrid;
    private c_2 emoticonListener;
    private int textLength;

    public EmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(HORIZONTAL);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setPadding(pad, pad, pad, pad);
        TextView face = new TextView(context);
        face.setText(new String(Character.toChars(0x1F600)));
        face.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        face.setPadding(0, 0, pad, 0);
        face.setOnClickListener(v -> C(-1));
        etChat = new EditText(context);
        btnSend = new Button(context);
        btnSend.setText("发送");
        mainLayout.addView(face, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mainLayout.addView(etChat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mainLayout.addView(btnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        funcLayout = new FuncLayout(context);
        etChat.setOnClickListener(v -> funcLayout.close());
        emoticonGrid = new GridView(context);
        emoticonGrid.setNumColumns(8);
        funcLayout.addView(emoticonGrid);
        funcLayout.setVisibility(GONE);
        // The panel has a fixed height of 220 dp here, while the library sizes it to the last soft
        // keyboard height it measured.
        addView(funcLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (220 * density)));
    }

    /** Content given in the layout stands above the input bar and the emoticon panel. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        removeView(mainLayout);
        removeView(funcLayout);
        addView(mainLayout);
        addView(funcLayout);
    }

    public EditText getEtChat() {
        return etChat;
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public View getMainLayout() {
        return mainLayout;
    }

    public void setTextLength(int length) {
        textLength = length;
    }

    public void setAdapter(ListAdapter adapter) {
        emoticonGrid.setAdapter(adapter);
    }

    // addOnFuncKeyBoardListener
    public void t(FuncLayout.b_2 listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    public void setOnEmoticonListener(c_2 listener) {
        emoticonListener = listener;
    }

    // reset: closes the panel and the soft keyboard
    public void B() {
        hideSoftKeyboard();
        funcLayout.close();
    }

    // toggles the panel of the given key (-1: emoticons)
    public void C(int key) {
        if (funcLayout.isOpen()) {
            funcLayout.close();
            etChat.requestFocus();
        } else {
            hideSoftKeyboard();
            funcLayout.open();
        }
    }

    // dispatchKeyEventInFullScreen
    public boolean u(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (funcLayout.isOpen()) {
            B();
            return true;
        }
        if (emoticonListener != null) {
            emoticonListener.t();
            return true;
        }
        return false;
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etChat.getWindowToken(), 0);
        }
    }
}

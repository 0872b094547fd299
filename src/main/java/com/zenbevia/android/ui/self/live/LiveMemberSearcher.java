/*
 * A search bar for live members that reports a trimmed keyword when the Enter key goes down and
 * reports a clear whenever the text becomes blank. Typing non-blank text shows the delete and
 * cancel buttons, and both buttons empty the field. Emptying the field fires onTextChanged, which
 * hides the buttons again and calls onClear. init must run before any typing or key event, since
 * the key listener and resetState use the activity and callback without null checks. The bar's
 * height is fixed at 46 dp.
 */
package com.zenbevia.android.ui.self.live;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;

public class LiveMemberSearcher extends LinearLayout {

    /**
     * Handles only Enter on ACTION_DOWN; the ACTION_UP of the same key falls through and returns
     * false.
     */
    public View.OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 当为EditText输入法回车键时，执行查询
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {

                // The keyword is trimmed, so input made only of spaces counts as empty and no
                // search runs.
                String keyword = searchInput.getText().toString()
                        .trim();

                if(CommonUtils.isNotEmpty(keyword)){
                    callback.onSearch(keyword);
                }

                // The keyboard is hidden on every Enter press, even when the keyword is empty and
                // no search is sent.
                InputMethodManager manager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // Consuming the event keeps the EditText from also handling the Enter key itself.
                return true;
            }

            return false;
        }
    };

    Activity activity;
    public View cancelButton, deleteButton;
    public EditText searchInput;
    SearchCallback callback;
    InputMethodManager inputMethodManager;
    public LiveMemberSearcher(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_live_mem_searcher, this);
        initViews();
    }

    private void initViews(){
        cancelButton = findViewById(R.id.cancle);
        deleteButton = findViewById(R.id.delete);
        searchInput = (EditText) findViewById(R.id.search);
        searchInput.setOnKeyListener(keyListener);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.toString().trim().length() > 0){
                    deleteButton.setVisibility(VISIBLE);
                    cancelButton.setVisibility(VISIBLE);
                }
                else{
                    // Reached on every change that leaves only whitespace, so onClear can fire
                    // several times while the user deletes characters.
                    resetState();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through onTextChanged, which calls resetState and
                // onClear; these buttons do not call the callback directly.
                searchInput.setText("");
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        // Initial hidden state, applied after the listeners are attached; this matches resetState
        // but does not call the callback, which is not set yet.
        cancelButton.setVisibility(GONE);
        deleteButton.setVisibility(INVISIBLE);
    }

    private void resetState(){
        cancelButton.setVisibility(GONE);
        deleteButton.setVisibility(INVISIBLE);
        callback.onClear();
    }
    /**
     * Must be called before use, because resetState and the key listener dereference callback and
     * activity.
     */
    public void init(Activity activity, SearchCallback callback){
        this.activity = activity;
        this.callback = callback;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The width spec is kept and the height is forced to exactly 46 dp converted to pixels.
        int height = DisplayUtils.dpToPx(getContext(), 46.0);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }



    public interface SearchCallback{
        void onSearch(String keyword);
        void onClear();
    }
}

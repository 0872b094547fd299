/*
 * Search bar with a text field, a search button, and back and cancel buttons that finish the
 * hosting activity. Text changes update the button's look and the hasText flag; the button
 * searches only when there is text, while the Enter key searches either way. A search hides the
 * keyboard and trims the query. If the query passes CommonUtils.isValidString, it is posted to an
 * open result page via EventBus or opens a new one, then saved to search history. setActivity must
 * be called before any search, since search uses the stored activity throughout.
 */
package com.zenbevia.android.ui.self.topbar;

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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenbevia.android.R;
import com.zenbevia.android.activity.SearchResultActivity;
import com.zenbevia.android.module.search.SearchHistoryDb;
import com.zenbevia.android.util.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;

public class SearchIndexTopbar extends BaseTopbar {

    public View backView;
    public View cancelView;
    public EditText searchInput;
    Activity activity;

    /**
     * Passed to SearchResultActivity; it is 0 until setType is called.
     */
    private int searchType;

    private TextView searchButton;

    /**
     * Tracks whether the field holds any characters; updateSearchButton keeps it in step.
     */
    private boolean hasText = false;

    OnStateChangeListener stateListener;

    public interface OnStateChangeListener {
        void onStateChanged();
    }

    public SearchIndexTopbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_searchindex, null);
        addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // initViews looks views up in this bar's tree, so it must run after addView.
        initViews();
    }

    private void initViews() {
        backView = findViewById(R.id.back);

        cancelView = findViewById(R.id.cancle);

        searchInput = (EditText) findViewById(R.id.search);

        searchInput.setOnKeyListener(keyListener);

        searchButton = (TextView) findViewById(R.id.search_button);


        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any character counts, even a space; trimming happens only in search.
                if (charSequence != null && charSequence.length() > 0) {
                    updateSearchButton(true);
                } else {
                    updateSearchButton(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasText) {
                    search();
                }
            }
        });


    }

    private void search() {
        View view = activity.getCurrentFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Trimmed, so surrounding whitespace never reaches the result page or the history.
        String key = searchInput.getText().toString().trim();
        if (CommonUtils.isValidString(key)) {
            // Already on the result page: let it refresh itself instead of opening a new one
            if (activity.getClass().getName().equals(SearchResultActivity.class.getName())) {
                EventBus.getDefault().post(new SearchHistoryDb.SearchHistory(key));
            } else {
                SearchResultActivity.start(activity, searchType, key);
            }

            // Saved in both branches, after navigation or the event.
            SearchHistoryDb.save(activity, new SearchHistoryDb.SearchHistory(key));
        }
        // Notified after every search attempt, including one whose query was rejected.
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN triggers, so one Enter press searches once rather than again on key
            // up.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                search();
            }
            // Returning false leaves the key unconsumed, so the field still handles it normally.
            return false;
        }
    };

    private void updateSearchButton(boolean hasText) {
        // The color changes only when the state flips: opaque white with text, white at alpha 0x99
        // (about 60%) without.
        if (hasText != this.hasText) {
            if (hasText)
                searchButton.setTextColor(0xffffffff);
            else
                searchButton.setTextColor(0x99ffffff);
            this.hasText = hasText;
        }

    }


    /**
     * Besides wiring back and cancel, this stores the activity that search needs.
     */
    public void setActivity(final Activity activity) {
        this.activity = activity;

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Types 0 to 5 each set a matching hint; any other value is still stored but leaves the hint
     * as it was.
     */
    public void setType(int type) {
        this.searchType = type;
        switch (type) {
            case 0:
                searchInput.setHint("搜索曲、谱、视频");
                break;
            case 1:
                searchInput.setHint("搜索钢琴曲");
                break;
            case 2:
                searchInput.setHint("搜索曲谱");
                break;
            case 3:
                searchInput.setHint("搜索视频");
                break;
            case 4:
                searchInput.setHint("搜索音乐家");
                break;
            case 5:
                searchInput.setHint("搜索用户");
                break;
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateListener = listener;
    }

}

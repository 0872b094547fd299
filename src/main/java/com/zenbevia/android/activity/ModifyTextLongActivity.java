/*
 * Edits the profile intro text with a 70-character cap and a remaining-characters counter. The
 * field is prefilled from the "text" extra. Saving closes at once when non-empty text is
 * unchanged; otherwise it sends the text through AvatarUploader.modifyIntro. A reply with error
 * "0" broadcasts the text under INTRO_TYPE as "content" and closes the screen.
 */
package com.zenbevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import profile.AvatarUploader;

public class ModifyTextLongActivity extends ImmesionThemeActivity {

    public static final String INTRO_TYPE = "MODIFY_INTRO";

    ModifyTextLongActivity activity;
    BackTitleSaveTopbar topbar;
    EditText inputEdit;
    TextView titleView, limitView;
    String originalText;
    /**
     * Holds 0 until initViews assigns 70; the cap applied last and the counter's arithmetic both
     * use 70.
     */
    int maxLength = 0;


    private void initViews() {
        topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.setListeners(activity, new BackTitleSaveTopbar.SaveListener() {
            @Override
            public void onSave() {
                final String inputText = inputEdit.getText().toString();
                // Only non-empty unchanged text takes this shortcut. With original "hi" and input
                // "hi" the screen closes, but an empty field is always submitted, even when the
                // original was empty as well.
                if (CommonUtils.isNotEmpty(inputText) && inputText.equals(originalText)) {
                    finish();
                    return;
                }
                // Re-enabled in both onFinished and onError.
                topbar.setSaveClickable(false);
                AvatarUploader.modifyIntro(activity, inputText, new DownloadCallback() {
                    @Override
                    public void onFinished(String result) throws Exception {
                        topbar.setSaveClickable(true);
                        try {
                            JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                            String error = jsonObject.optString("error");
                            String msg = jsonObject.optString("msg");
                            if (error != null && error.equals("0")) {
                                Intent intent = new Intent(INTRO_TYPE);
                                // Receivers get the submitted text, not a value read back from the
                                // reply.
                                intent.putExtra("content", inputText);
                                sendBroadcast(intent);
                                finish();
                            } else if (msg != null) {
                                // Any reply other than "0" shows msg; optString returns an empty
                                // string rather than null for a missing key.
                                CommonUtils.showToast(activity, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        topbar.setSaveClickable(true);
                        CommonUtils.showToast(activity, "修改签名失败~");
                    }
                });
            }
        });

        inputEdit = (EditText) findViewById(R.id.input);
        inputEdit.setText(originalText);
        // Added after setText, so the prefilled text does not trigger it and the counter changes
        // only on later edits.
        inputEdit.addTextChangedListener(textWatcher);
        CommonUtils.setMaxLength(inputEdit, maxLength);

        titleView = (TextView) findViewById(R.id.type);
        limitView = (TextView) findViewById(R.id.limit);
        maxLength = 70;
        titleView.setText("签名：");
        // This call comes after maxLength becomes 70 and sets the cap that stays in effect.
        CommonUtils.setMaxLength(inputEdit, maxLength);

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text shows the limit label; otherwise the counter shows the remaining count,
            // e.g. 12 characters typed gives 70 - 12 = 58.
            if (s.length() == 0) {
                limitView.setText(maxLength + "字以内");
            } else {
                int left = maxLength - s.length();
                limitView.setText(String.valueOf(left));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * content becomes originalText through the "text" extra.
     */
    public static void start(Context context, String content) {
        Intent intent = new Intent(context, ModifyTextLongActivity.class);
        intent.putExtra("text", content);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        pageName = "编辑签名";
        setContentView(R.layout.activity_modifytextlong);
        // Reads originalText before initViews puts it into the field.
        readIntentText();
        initViews();
    }


    private void readIntentText() {
        Intent intent = getIntent();
        originalText = intent.getStringExtra("text");
    }


}

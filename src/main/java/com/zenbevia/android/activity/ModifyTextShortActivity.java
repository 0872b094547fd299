/*
 * Edits the nickname, requiring 2 to 20 characters. The field is prefilled from the "text" extra.
 * Saving rejects short text, closes on unchanged text, and otherwise calls
 * AvatarUploader.modifyNickname. On a reply with error "0" the account info is reloaded through
 * loadAccountInfo. The typed nickname is broadcast under USERNAME_TYPE and the screen closed only
 * when that callback fires.
 */
package com.zenbevia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.ImmesionThemeActivity;
import com.zenbevia.android.bean.gson.mine.accountinfo.AccountInfoBean;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.okgo.OkDownloader.DownloadCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import profile.AvatarUploader;

public class ModifyTextShortActivity extends ImmesionThemeActivity {

    /**
     * Action of the broadcast that reports the new nickname under "content".
     */
    public static final String USERNAME_TYPE = "MODIFY_USERNAME";

    ModifyTextShortActivity activity;
    BackTitleSaveTopbar topbar;
    EditText inputEdit;
    String originalText;


    private void initViews() {
        topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.setListeners(activity, new BackTitleSaveTopbar.SaveListener() {
            @Override
            public void onSave() {
                final String text = inputEdit.getText().toString();
                // Example: "A" (1 character) or an empty field shows limit_username, while "AB"
                // passes. The upper bound comes from the 20-character cap set in initViews.
                if (!CommonUtils.isNotEmpty(text) || text.length() < 2) {
                    CommonUtils.showToast(activity,getString(R.string.limit_username));
                    return;
                }
                // Unchanged text closes without a request or a broadcast.
                if (text.equals(originalText)) {
                    finish();
                    return;
                }
                // Both onFinished and onError re-enable the button, so a failed save can be
                // retried.
                topbar.setSaveClickable(false);
                AvatarUploader.modifyNickname(activity, text, new DownloadCallback() {
                    @Override
                    public void onFinished(String result) throws Exception {
                        topbar.setSaveClickable(true);
                        try {
                            JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                            String error = jsonObject.optString("error");
                            String msg = jsonObject.optString("msg");
                            if (error != null && error.equals("0")) {
                                // Refresh the account info before reporting the new nickname
                                loadAccountInfo(new BaseActivity.AccountInfoCallback() {
                                    @Override
                                    public void onAccountInfoLoaded(AccountInfoBean accountBean) {
                                        // The loaded bean is not used; the broadcast carries the
                                        // typed text.
                                        Intent intent = new Intent(USERNAME_TYPE);
                                        intent.putExtra("content", text);
                                        sendBroadcast(intent);
                                        finish();
                                    }
                                });
                            } else if (msg != null) {
                                // Any other reply shows msg, which optString makes empty rather
                                // than null when it is absent.
                                CommonUtils.showToast(activity, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        topbar.setSaveClickable(true);
                        CommonUtils.showToast(activity, "修改昵称失败~");
                    }
                });
            }
        });

        inputEdit = (EditText) findViewById(R.id.input);
        inputEdit.setText(originalText);
        // Together with the check at save, this bounds nicknames to 2 to 20 characters.
        CommonUtils.setMaxLength(inputEdit, 20);
    }

    /**
     * content becomes originalText through the "text" extra.
     */
    public static void start(Context context, final String content) {
        Intent intent = new Intent(context, ModifyTextShortActivity.class);
        intent.putExtra("text", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_modifytextshort);
        // Must run before initViews, which writes originalText into the field.
        readIntentText();
        initViews();
        pageName = "修改昵称";
    }

    private void readIntentText() {
        Intent intent = getIntent();
        originalText = intent.getStringExtra("text");
    }

}

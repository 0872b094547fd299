/*
 * A form screen creates or edits an item of a given model id, with a thumbnail, name, optional
 * tags, an intro and an original/not-original choice. Static starters put extras into an Intent.
 * onCreate reads them into fields and then wires the views. The save button runs this chain:
 * validate, upload a newly chosen thumbnail, post message 1 to imageHandler, then saveScorelist.
 * Ids 24 and 27 use the tag-based create/update calls, and all other ids use the calls that carry
 * an original flag. Each response callback toasts, may broadcast one of the action constants, and
 * finishes on success.
 */
package com.zenbevia.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.BaseUploadActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.score.TagBean;
import com.zenbevia.android.data.ArticlePublishApi;
import com.zenbevia.android.data.PlaylistApi;
import com.zenbevia.android.module.image.ImageUploader;
import com.zenbevia.android.module.permission.PermissionHelper;
import com.zenbevia.android.ui.self.dialog.AvatarPickerDialog;
import com.zenbevia.android.ui.self.dialog.TagChooseDialog;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zenbevia.android.util.KeyboardHeightWatcher;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.zyq.easypermission.b_2;
import com.zyq.easypermission.f_2;
import pub.devrel.easypermissions.EasyPermissions;
import permission.PermissionRationale;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateScorelistActivity extends BaseUploadActivity {

    /**
     * Intent actions sent with sendBroadcast after a successful save. The response callbacks in
     * saveScorelist pick one according to modelId and whether the save was a create, an edit or an
     * add-to-target.
     */
    public static final String ACTION_CREATE_SCORELIST = "CREATE_SCORELIST";
    public static final String ACTION_CREATE_SONGLIST = "CREATE_SONGLIST";
    public static final String ACTION_CREATE_COLUMN = "CREATE_COLUMN";
    public static final String ACTION_CREATE_RADIO = "CREATE_RADIO";
    public static final String ACTION_MODIFY_SCORELIST = "MODIFY_SCORELIST";
    public static final String ACTION_MODIFY_SONGLIST = "MODIFY_SONGLIST";
    public static final String ACTION_MODIFY_COLUMN = "MODIFY_COLUMN";
    public static final String ACTION_MODIFY_RADIO = "MODIFY_RADIO";
    public static final String ACTION_ADDTO_NEW_SCORELIST = "ADDTO_NEW_SCORELIST";
    public static final String ACTION_ADDTO_NEW_SONGLIST = "ADDTO_NEW_SONGLIST";
    /**
     * Used only by startChoose. Model id 20 launches with REQUEST_CODE_RADIO (21) and id 28 with
     * REQUEST_CODE_COLUMN (20). On success the caller gets RESULT_OK with id, title and thumb
     * extras.
     */
    public static final int REQUEST_CODE_COLUMN = 20;
    public static final int REQUEST_CODE_RADIO = 21;

    /**
     * Set to 2 only by promptCameraPermission. doOpen opens the app settings only while it holds
     * 2.
     */
    private int permissionRequestCode;

    /**
     * isCreate comes from the extra and defaults to true; it selects the add calls over the update
     * calls in saveScorelist. isChoose is true only when launched through startChoose, and it
     * makes createColumnCallback return a result instead of toasting.
     */
    boolean isCreate;
    boolean isChoose;

    /**
     * The extra keys must match the ones read in readIntentExtras. isOriginal travels as a string,
     * and only "1" turns the choice on. intro is stored under the "content" key.
     */
    public static void startModify(Context context, String modeid, String listid, String thumb, String title,
            ArrayList<TagBean> tags, String intro, String isOriginal) {
        Intent intent = new Intent(context, CreateScorelistActivity.class);
        intent.putExtra("isCreate", false);
        intent.putExtra("modelid", modeid);
        intent.putExtra("listid", listid);
        intent.putExtra("thumb", thumb);
        intent.putExtra("title", title);
        intent.putExtra("tags", tags);
        intent.putExtra("content", intro);
        intent.putExtra("is_original", isOriginal);

        context.startActivity(intent);
    }

    /**
     * Only isCreate and modelid are sent, so title, thumb, content and tags read back as null and
     * the form opens empty. joinTagNames turns the null tag list into "".
     */
    public static void startCreate(Context context, String modelid) {
        Intent intent = new Intent(context, CreateScorelistActivity.class);
        intent.putExtra("isCreate", true);
        intent.putExtra("modelid", modelid);

        context.startActivity(intent);
    }

    /**
     * Only ids "20" and "28" launch anything; any other id builds the intent and starts nothing.
     * The chosen request code lets the caller tell which kind of item came back.
     */
    public static void startChoose(BaseActivity activityContext, String modelid) {
        Intent intent = new Intent(activityContext, CreateScorelistActivity.class);
        intent.putExtra("isCreate", true);
        intent.putExtra("isChoose", true);
        intent.putExtra("modelid", modelid);

        if (modelid.equals("20")) {
            activityContext.startActivityForResult(intent, REQUEST_CODE_RADIO);
        }
        else if (modelid.equals("28")) {
            activityContext.startActivityForResult(intent, REQUEST_CODE_COLUMN);
        }
    }

    /**
     * The id extra becomes targetId. After a tag-based create succeeds, the new item is added to
     * that target through PlaylistApi.addToPlaylist before the screen finishes.
     */
    public static void startCreateWithId(BaseActivity activityContext, String modelid, String id) {
        Intent intent = new Intent(activityContext, CreateScorelistActivity.class);
        intent.putExtra("isCreate", true);
        intent.putExtra("modelid", modelid);
        intent.putExtra("id", id);

        activityContext.startActivity(intent);
    }

    String modelId, listId;
    String title, thumbUrl, content;
    String targetId;
    ArrayList<TagBean> tags = new ArrayList<TagBean>();
    /**
     * usesTags is recomputed in readIntentExtras as true only for ids 27 and 24. It enables the
     * tag picker, hides the original choice and routes saving to the tag-based API calls.
     */
    boolean isOriginal, usesTags = false;

    BackTitleSaveTopbar topbar;
    ScrollView scrollView;
    ImageView thumbView;
    EditText nameInput;
    TextView tagText;
    EditText introInput;
    private TextView limitText;
    View originalLayout, originalView, unoriginalView;
    ImageView yesIcon, noIcon;
    View introLayout;

    /**
     * Shows how many intro characters remain, working with the 1000-character cap set on
     * introInput in initViews. For example, 250 typed characters show "750", and clearing the
     * field brings back the fixed "1000字以内" text.
     */
    private TextWatcher limitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            if (charSequence.length() == 0) {
                limitText.setText("1000字以内");
            }
            else {
                limitText.setText(1000 - charSequence.length() + "");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Both branches name the photo from the current millisecond time plus ".jpg" before opening
     * the picker. onActivityResult case 1010 rebuilds the cached camera file path from that same
     * photoName, so it must be set first.
     */
    private void checkCameraAndPick() {
        // Check for permissions
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            photoName = System.currentTimeMillis() + ".jpg";
            new AvatarPickerDialog(hostActivity, photoName).show();
        }
        else {
            // Without the permission, a chained request is built with code 1009, the camera
            // permission array and a rationale. The overriding method calls super and then repeats
            // the naming and picker steps of the granted branch.
            b_2 permissionManager = b_2.a();
            permissionManager.p(1009)
                    .o(perms)
                    .m(new PermissionRationale("示例应用需相机权限",
                            "示例应用需相机权限，用于拍摄封面图片，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
                    .q(new f_2() {
                        @Override
                        public void f(int requestCode) {
                            super.f(requestCode);
                            photoName = System.currentTimeMillis() + ".jpg";
                            new AvatarPickerDialog(hostActivity, photoName).show();
                        }
                    })
                    .w();
        }
    }

    /**
     * Copies the current text into the title and content fields because saveScorelist and its
     * callbacks read the fields, not the views. Tags are already held in the tags field by the tag
     * dialog. An empty name stops here with a toast and nothing is sent.
     */
    BackTitleSaveTopbar.SaveListener saveListener = new BackTitleSaveTopbar.SaveListener() {

        @Override
        public void onSave() {

            title = nameInput.getText().toString();
            content = introInput.getText().toString();
            if (!CommonUtils.isNotEmpty(title)) {
                CommonUtils.showToast(hostActivity, "请填写名称");
                return;
            }

            uploadThumbnail();
        }
    };

    /**
     * Builds four response callbacks and hands exactly one to the API. Create with tags uses
     * createCallback, create without tags uses createColumnCallback, edit with tags uses
     * modifyCallback, and edit without tags uses modifyColumnCallback. Each callback first
     * re-enables save and hides the upload loading, whether or not uploadThumbnail had disabled
     * them.
     */
    private void saveScorelist() {
        OkDownloader.DownloadCallback createCallback = new OkDownloader.DownloadCallback() {

            @Override
            public void onError(Exception e) {
                topbar.setSaveClickable(true);
                hideUploadLoading();

                CommonUtils.showToast(hostActivity, typeLabel + "创建失败~");
            }

            @Override
            public void onFinished(String result) throws Exception {
                topbar.setSaveClickable(true);
                hideUploadLoading();

                ResultBean model = new Gson().fromJson(result, ResultBean.class);
                // A response counts as success only when its error field is non-empty and equals
                // "0". Otherwise the server's msg is shown if present, else a generic failure
                // toast.
                if (model != null && CommonUtils.isNotEmpty(model.getError()) && model.getError().equals("0")) {

                    Intent intent = null;

                    String action2 = null;
                    // createCallback is used only when usesTags is true, so modelId is 24 or 27
                    // here and the switch always builds an intent.
                    switch (modelId) {
                        case "24":
                            action2 = ACTION_CREATE_SONGLIST;
                            intent = new Intent(action2);
                            break;

                        case "27":
                            action2 = ACTION_CREATE_SCORELIST;
                            intent = new Intent(action2);
                            break;
                    }
                    sendBroadcast(intent);

                    // When the screen was opened with a target id, finishing is left to the
                    // add-to-target response. The new item's id from the create response must be
                    // present for that second request to be sent.
                    if (CommonUtils.isNotEmpty(targetId)) {
                        if (model.getData() != null && CommonUtils.isNotEmpty(model.getData().getId())) {
                            PlaylistApi.addToPlaylist(hostActivity, modelId, targetId, model.getData().getId(), title,
                                    new OkDownloader.DownloadCallback() {

                                        @Override
                                        public void onFinished(String result) throws Exception {
                                            String action3 = null;
                                            Intent intent = null;
                                            switch (modelId) {
                                                case "24":
                                                    action3 = ACTION_ADDTO_NEW_SONGLIST;
                                                    intent = new Intent(action3);
                                                    break;

                                                case "27":
                                                    action3 = ACTION_ADDTO_NEW_SCORELIST;
                                                    intent = new Intent(action3);
                                                    break;
                                            }
                                            sendBroadcast(intent);

                                            finish();
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                        }
                                    });
                        }
                    }
                    else {
                        // Without a target, the flow ends straight after the create with a toast.
                        CommonUtils.showToast(hostActivity, typeLabel + "创建完成!");
                        finish();
                    }
                }
                else if (model != null && CommonUtils.isNotEmpty(model.getMsg())) {
                    CommonUtils.showToast(hostActivity, typeLabel + "创建失败:" + model.getMsg());
                }
                else {
                    CommonUtils.showToast(hostActivity, typeLabel + "创建失败~");
                }
            }
        };
        OkDownloader.DownloadCallback createColumnCallback = new OkDownloader.DownloadCallback() {

            @Override
            public void onError(Exception e) {
                topbar.setSaveClickable(true);
                hideUploadLoading();

                CommonUtils.showToast(hostActivity, typeLabel + "创建失败~");
            }

            @Override
            public void onFinished(String result) throws Exception {
                topbar.setSaveClickable(true);
                hideUploadLoading();

                ResultBean model = new Gson().fromJson(result, ResultBean.class);
                if (model != null && CommonUtils.isNotEmpty(model.getError()) && model.getError().equals("0")) {
                    // In choose mode the new id, the submitted title and the uploaded thumbUrl go
                    // back through setResult, and finish() below delivers them to the startChoose
                    // caller.
                    if (isChoose && model.getData() != null) {
                        // hand the new item back to the caller that asked to choose one
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("id", model.getData().getId());
                        resultIntent.putExtra("title", title);
                        resultIntent.putExtra("thumb", thumbUrl);
                        setResult(RESULT_OK, resultIntent);
                    }
                    else {
                        CommonUtils.showToast(hostActivity, typeLabel + "创建完成!");
                    }

                    Intent intent = null;
                    String action2 = null;
                    // Only ids 20 and 28 have matching actions. Other non-tag ids, such as 31,
                    // leave intent null, which is why the broadcast is guarded.
                    switch (modelId) {
                        case "20":
                            action2 = ACTION_CREATE_RADIO;
                            intent = new Intent(action2);
                            break;

                        case "28":
                            action2 = ACTION_CREATE_COLUMN;
                            intent = new Intent(action2);
                            break;
                    }
                    if (intent != null) {
                        sendBroadcast(intent);
                    }

                    finish();
                }
                else if (model != null && CommonUtils.isNotEmpty(model.getMsg())) {
                    CommonUtils.showToast(hostActivity, typeLabel + "创建失败:" + model.getMsg());
                }
                else {
                    CommonUtils.showToast(hostActivity, typeLabel + "创建失败~");
                }
            }
        };
        OkDownloader.DownloadCallback modifyCallback = new OkDownloader.DownloadCallback() {

            @Override
            public void onError(Exception e) {
                topbar.setSaveClickable(true);
                hideUploadLoading();

                CommonUtils.showToast(hostActivity, typeLabel + "修改失败~");
            }

            @Override
            public void onFinished(String result) throws Exception {
                topbar.setSaveClickable(true);
                hideUploadLoading();

                ResultBean model = new Gson().fromJson(result, ResultBean.class);
                // Same success rule and message fallback as the create callbacks, with
                // edit-wording toasts.
                if (model != null && CommonUtils.isNotEmpty(model.getError()) && model.getError().equals("0")) {
                    CommonUtils.showToast(hostActivity, typeLabel + "修改完成!");

                    Intent intent = null;
                    String action2 = null;
                    switch (modelId) {
                        case "24":
                            action2 = ACTION_MODIFY_SONGLIST;
                            intent = new Intent(action2);
                            break;

                        case "27":
                            action2 = ACTION_MODIFY_SCORELIST;
                            intent = new Intent(action2);
                            break;
                    }
                    // modifyCallback is used only for ids 24 and 27, so an intent is always built
                    // before this broadcast.
                    sendBroadcast(intent);

                    finish();
                }
                else if (model != null && CommonUtils.isNotEmpty(model.getMsg())) {
                    CommonUtils.showToast(hostActivity, typeLabel + "修改失败:" + model.getMsg());
                }
                else {

                    CommonUtils.showToast(hostActivity, typeLabel + "修改失败~");
                }
            }
        };
        OkDownloader.DownloadCallback modifyColumnCallback = new OkDownloader.DownloadCallback() {

            @Override
            public void onError(Exception e) {
                topbar.setSaveClickable(true);
                CommonUtils.showToast(hostActivity, typeLabel + "修改失败~");

                hideUploadLoading();
            }

            @Override
            public void onFinished(String result) throws Exception {
                topbar.setSaveClickable(true);
                hideUploadLoading();

                ResultBean model = new Gson().fromJson(result, ResultBean.class);
                if (model != null && CommonUtils.isNotEmpty(model.getError()) && model.getError().equals("0")) {
                    CommonUtils.showToast(hostActivity, typeLabel + "修改完成!");

                    Intent intent = null;
                    String action2 = null;
                    switch (modelId) {
                        case "20":
                            action2 = ACTION_MODIFY_RADIO;
                            intent = new Intent(action2);
                            break;

                        case "28":
                            action2 = ACTION_MODIFY_COLUMN;
                            intent = new Intent(action2);
                            break;
                    }
                    // As in createColumnCallback, ids other than 20 and 28 produce no broadcast.
                    if (intent != null) {
                        sendBroadcast(intent);
                    }

                    finish();
                }
                else if (model != null && CommonUtils.isNotEmpty(model.getMsg())) {
                    CommonUtils.showToast(hostActivity, typeLabel + "修改失败:" + model.getMsg());
                }
                else {

                    CommonUtils.showToast(hostActivity, typeLabel + "修改失败~");
                }
            }
        };

        // isOriginal is encoded as "1" or "0". Only the non-tag add and update calls receive it;
        // the tag-based calls take the tag list instead.
        if (isCreate) {
            String original2 = (isOriginal ? "1" : "0");
            if (usesTags) {
                ArticlePublishApi.addArticleWithTags(hostActivity, modelId, createCallback, thumbUrl, title, tags,
                        content);
            }
            else {
                ArticlePublishApi.addArticle(hostActivity, modelId, createColumnCallback, thumbUrl, title, content,
                        original2);
            }
        }
        else {
            String original2 = (isOriginal ? "1" : "0");
            if (usesTags) {
                ArticlePublishApi.updateArticleWithTags(hostActivity, modelId, modifyCallback, listId, thumbUrl, title,
                        tags, content);
            }
            else {
                ArticlePublishApi.updateArticle(hostActivity, modelId, modifyColumnCallback, listId, thumbUrl, title,
                        content, original2);
            }
        }
    }

    /**
     * Runs on the main thread for a permission-open event. It acts only after
     * promptCameraPermission has set the request code to 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpen(PermissionAssistActivity.PermissionOpenEvent permissionEvent) {
        if (permissionRequestCode == 2)
            PermissionHelper.openAppSettings(hostActivity);
    }

    private void showPermissionPrompt() {
        PermissionHelper.showDeniedDialog(hostActivity);
    }

    private void promptCameraPermission() {
        permissionRequestCode = 2;
        PermissionHelper.requestPermission(hostActivity, "相机");
    }

    /**
     * Only RESULT_OK results are handled here; super is called in every case. Both branches end in
     * showSelectedImage, which needs imagePath set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            // 1010: photo taken with the camera, 1011: image picked from the gallery
            switch (requestCode) {
                case 1010:
                    imagePath = AvatarPickerDialog.getCacheImagePath(hostActivity, photoName);
                    showSelectedImage();
                    break;

                case 1011:
                    try {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {
                                MediaStore.Images.Media.DATA
                        };
                        // Resolves the gallery URI to a file path through the MediaStore DATA
                        // column. Any exception, including a failed query or read, lands in the
                        // outer catch and shows a toast. The finally block closes the cursor even
                        // when reading fails.
                        Cursor cursor = hostActivity.getContentResolver().query(selectedImage, filePathColumn, null,
                                null, null);
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            imagePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }

                        showSelectedImage();
                    } catch (Exception e) {
                        CommonUtils.showToast(hostActivity, "图片选择异常！！");
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    String photoName;
    public String typeLabel = "";

    /**
     * Keeps the two icons opposite each other, so exactly one of them shows as chosen for the
     * current isOriginal value.
     */
    private void refreshOriginalChoice() {
        yesIcon.setImageResource(isOriginal ? R.drawable.icon_choose : R.drawable.icon_choose_un);
        noIcon.setImageResource(isOriginal ? R.drawable.icon_choose_un : R.drawable.icon_choose);
    }

    /**
     * Set in onCreate and used as the Context by the dialogs, API calls and callbacks, so it must
     * be assigned before any of them run.
     */
    CreateScorelistActivity hostActivity;

    /**
     * readIntentExtras must run before initViews, because initViews uses typeLabel, usesTags,
     * title, thumbUrl, content and tags to fill the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_createscorelist);

        hostActivity = this;

        readIntentExtras();

        initViews();
    }

    /**
     * isOriginal becomes true only when the extra equals "1"; null or any other value leaves it
     * false. modelId must be non-null, since typeLabel and usesTags are derived from it with a
     * switch and equals.
     */
    private void readIntentExtras() {
        this.isCreate = getIntent().getBooleanExtra("isCreate", true);
        this.modelId = getIntent().getStringExtra("modelid");
        this.listId = getIntent().getStringExtra("listid");
        this.title = getIntent().getStringExtra("title");
        this.thumbUrl = getIntent().getStringExtra("thumb");
        this.content = getIntent().getStringExtra("content");
        this.tags = (ArrayList<TagBean>) getIntent().getSerializableExtra("tags");
        String original = getIntent().getStringExtra("is_original");
        if (CommonUtils.isNotEmpty(original) && original.equals("1")) {
            isOriginal = true;
        }
        this.targetId = getIntent().getStringExtra("id");
        this.isChoose = getIntent().getBooleanExtra("isChoose", false);

        typeLabel = getTypeLabel(modelId);
        usesTags = (modelId.equals("27") || modelId.equals("24"));
    }

    /**
     * Created with the activity, so its posts run on the main thread. scrollWindowBy uses it to
     * defer scrolling.
     */
    private Handler uiHandler = new Handler();

    /**
     * Looks up the views, caps the name at 22 characters and the intro at 1000, and fills the form
     * from the fields read earlier. The title joins the create/edit prefix with typeLabel; for
     * example, an edit of id 27 shows "编辑谱集" and uses it as pageName too.
     */
    private void initViews() {
        topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.setListeners(hostActivity, saveListener);

        scrollView = (ScrollView) findViewById(R.id.mainlayout);

        thumbView = (ImageView) findViewById(R.id.thumb);
        thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraAndPick();
            }
        });

        nameInput = (EditText) findViewById(R.id.name);
        CommonUtils.setMaxLength(nameInput, 22);
        tagText = (TextView) findViewById(R.id.tag);
        introInput = (EditText) findViewById(R.id.intro);
        introInput.addTextChangedListener(limitWatcher);
        CommonUtils.setMaxLength(introInput, 1000);
        limitText = (TextView) findViewById(R.id.limit);

        originalLayout = findViewById(R.id.originallayout);
        originalView = findViewById(R.id.originalview);
        unoriginalView = findViewById(R.id.unoriginalview);
        yesIcon = (ImageView) findViewById(R.id.yes);
        noIcon = (ImageView) findViewById(R.id.no);

        String topTitle = isCreate ? "创建" : "编辑";
        topbar.setTitle(topTitle + typeLabel);
        pageName = topTitle + typeLabel;

        nameInput.setHint("输入" + typeLabel + "名称");

        // For non-tag ids the tag row is disabled, so its click listener does not fire, and it
        // shows the fixed hint text instead.
        tagText.setHint((usesTags ? "选择标签" : "暂不可选，默认综合"));
        tagText.setEnabled(usesTags);
        tagText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog gets the current tag list and whether the id is 27. Its callback
                // replaces the tags field that saveScorelist later sends and shows the names in
                // the row.
                new TagChooseDialog(hostActivity, new TagChooseDialog.TagSelectListener() {

                    @Override
                    public void onTagsChanged(ArrayList<TagBean> tags) {

                        CreateScorelistActivity.this.tags = tags;

                        tagText.setText(joinTagNames(tags));
                    }
                }, tags, modelId.equals("27")).show();
            }
        });

        introInput.setHint("输入" + typeLabel + "简介");

        // The original choice is shown only for non-tag ids, which are the only ones whose save
        // calls send the original flag.
        originalLayout.setVisibility(usesTags ? View.GONE : View.VISIBLE);
        originalView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isOriginal = true;

                refreshOriginalChoice();
            }
        });
        unoriginalView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isOriginal = false;

                refreshOriginalChoice();
            }
        });

        // On edit, the existing thumbnail URL is displayed. Choosing a new image later clears
        // thumbUrl in showSelectedImage.
        if (CommonUtils.isNotEmpty(thumbUrl))
            ImageLoader2.load(hostActivity, thumbUrl, thumbView);

        nameInput.setText(title);
        tagText.setText(joinTagNames(tags));
        introInput.setText(content);
        refreshOriginalChoice();

        // When the intro field has focus and its bottom would fall under the keyboard, the code
        // adds a bottom margin and scrolls by the overlap. Example: screen 2000, keyboard 800, so
        // the allowed bottom is 1200; intro top 1000 and height 400 put the bottom at 1400, an
        // offset of 200. With a 150 topbar and a 1500 scroll view (shorter than 1850), the margin
        // becomes 2000+200-150-1500 = 550; otherwise it is 200.
        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (getCurrentFocus().getId() == R.id.intro) {
                    int activityLayoutH = DisplayUtils.getScreenSize(hostActivity)[1];

                    int[] local = new int[2];
                    introLayout.getLocationOnScreen(local);
                    int introBottom = local[1] + introLayout.getHeight();
                    int introBottomMax = activityLayoutH - keyboardHeight;
                    if (introBottom > introBottomMax) {
                        int offsetY = (local[1] + introLayout.getHeight()) - introBottomMax;
                        int bottomMargin = offsetY;
                        if (scrollView.getHeight() < activityLayoutH - topbar.getHeight()) {
                            bottomMargin = activityLayoutH + offsetY - topbar.getHeight() - scrollView.getHeight();
                        }
                        LinearLayout.LayoutParams oldMLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // 设置新的margin
                        oldMLP.setMargins(0, 0, 0, bottomMargin);
                        // 重新设置给指定的layout
                        introLayout.setLayoutParams(oldMLP);

                        scrollWindowBy(offsetY);
                    }
                }
            }

            // Drops the extra margin added while the keyboard was shown, restoring the intro
            // layout to zero margins.
            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                LinearLayout.LayoutParams oldMLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置新的margin
                oldMLP.setMargins(0, 0, 0, 0);
                // 重新设置给指定的layout
                introLayout.setLayoutParams(oldMLP);
            }
        });

        // Looked up after the keyboard listener is attached; the listener reads it only when
        // keyboard events fire.
        introLayout = findViewById(R.id.introlayout);
    }

    /**
     * Maps the model ids 31, 20, 27, 24 and 28 to display labels. Any other id yields "", which
     * leaves the title, hints and toasts with only their fixed wording.
     */
    public static String getTypeLabel(String modelId) {
        String typeLabel = "";
        switch (modelId) {
            case "31":
                typeLabel = "视频栏目";
                break;

            case "20":
                typeLabel = "电台";
                break;

            case "27":
                typeLabel = "谱集";
                break;

            case "24":
                typeLabel = "曲集";
                break;

            case "28":
                typeLabel = "曲谱专栏";
                break;
        }
        return typeLabel;
    }

    /**
     * Posting defers the scroll to a later pass of the main looper, after the margin change from
     * setLayoutParams has been requested.
     */
    private void scrollWindowBy(final int offsetY) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(0, offsetY);
            }
        });
    }

    /**
     * Message 1 is the only code handled. Both the no-new-image path and the upload-success path
     * of uploadThumbnail reach saveScorelist through it.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    saveScorelist();
                    break;
            }
        }

    };

    String imagePath;
    Bitmap selectedBitmap;

    /**
     * Decodes the full image file for the preview and keeps the bitmap as the marker that an
     * upload is needed. BitmapFactory returns null for an unreadable file, which leaves nothing to
     * upload. thumbUrl is cleared so an old URL is not sent with a new picture.
     */
    private void showSelectedImage() {

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        this.selectedBitmap = bitmap;
        thumbView.setImageBitmap(bitmap);

        this.thumbUrl = null;
    }

    /**
     * Without a newly chosen bitmap, saving goes ahead at once with the current thumbUrl, which is
     * the existing one on edit. Otherwise save is disabled and a loading view is shown while the
     * file at imagePath uploads. On success the returned URL replaces thumbUrl before saving, and
     * the bitmap is recycled and cleared, so a later save does not upload it again.
     */
    private void uploadThumbnail() {
        if (selectedBitmap == null) {
            Message msg = Message.obtain();
            msg.what = 1;
            imageHandler.sendMessage(msg);
        }
        else {

            topbar.setSaveClickable(false);

            showUploadLoading();

            ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {

                @Override
                public void onSuccess(String imageUrl) {
                    thumbUrl = imageUrl;

                    hostActivity.hideLoadingView();

                    if (selectedBitmap != null && !selectedBitmap.isRecycled()) {
                        selectedBitmap.recycle();
                    }
                    System.gc();
                    selectedBitmap = null;

                    Message msg = Message.obtain();
                    msg.what = 1;
                    imageHandler.sendMessage(msg);
                }

                @Override
                public void onFailure() {
                    topbar.setSaveClickable(true);

                    hideUploadLoading();

                    CommonUtils.showToast(hostActivity, "上传照片失败");
                    hostActivity.hideLoadingView();
                }
            };

            File file = new File(imagePath);
            ImageUploader.upload(hostActivity, file, callback);
        }
    }

    /**
     * Joins tag names with "、" and cuts the trailing separator. For example, tags A and B give
     * "A、B", while a null or empty list gives "".
     */
    private String joinTagNames(ArrayList<TagBean> tags) {
        String tagNames = "";
        if (tags != null) {
            for (TagBean tag : tags) {
                tagNames += tag.getName() + "、";
            }
            if (CommonUtils.isNotEmpty(tagNames))
                tagNames = tagNames.substring(0, tagNames.length() - 1);
        }

        return tagNames;
    }

}

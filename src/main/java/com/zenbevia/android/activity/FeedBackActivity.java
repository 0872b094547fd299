/*
 * Collects feedback text, a contact string and optional pictures, then runs a slide check, uploads
 * local pictures one at a time and posts a form. The submit button's click handler validates both
 * fields and opens a SlideCheckDialog. A broadcast carrying the matching check type stores
 * callData and posts to handler, which calls startUploads. Each upload success goes through
 * uploadHandler, which stores the returned data at the picture's index and starts the next upload,
 * or calls submitFeedback after the last one. picPaths and displayPaths are parallel lists whose
 * last entry is always the add-icon path. Picked pictures are compressed on a background thread by
 * ImageCompressTask and merged on the main thread by WeakActivityHandler.
 */
package com.zenbevia.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseUploadActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.module.image.ImageUploader;
import com.zenbevia.android.module.permission.PermissionHelper;
import com.zenbevia.android.module.publish.ImageAdapter;
import com.zenbevia.android.module.publish.ItemTouchCallback;
import com.zenbevia.android.module.slidecheck.SlideCheckDialog;
import com.zenbevia.android.module.slidecheck.SlideCheckParams;
import com.zenbevia.android.module.wechatphoto.BitmapUtil;
import com.zenbevia.android.module.wechatphoto.RecyclerClickListener;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zenbevia.android.util.DeviceInfo;
import com.zenbevia.android.util.ImagePicker;
import com.zenbevia.android.util.KeyboardHeightWatcher;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.FileUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedBackActivity extends BaseUploadActivity {

    /**
     * Counts real pictures only; pickPictures adds one back because picPaths also holds the
     * add-icon entry.
     */
    public static final int MAX_PICS = 9;//可添加的最多图片数量
    public static final int REQUEST_PICK_IMAGE = 1002;
    public static final String APP_DIR = "com.zenbevia.android";
    public static final String IMAGES_DIR = "images";
    BackTitleSaveTopbar topbar;
    EditText inputEdit;
    EditText mobileEdit;
    TextView typeText;
    TextView limitText;
    RecyclerView picRecycler;
    View bottomLayout;
    View pickPicButton;
    FeedBackActivity self;

    public ImageAdapter picAdapter;

    /**
     * Paths that are sent to the server, with addIconPath kept last. After an upload succeeds, the
     * entry at that index is replaced by the data the server returned.
     */
    ArrayList<String> picPaths;
    String addIconPath;
    /**
     * Backs the adapter and starts as a copy of picPaths. Upload results overwrite only picPaths,
     * so this list keeps showing the local files.
     */
    ArrayList<String> displayPaths;
    SlideCheckDialog slideCheckDialog;
    /**
     * Filled by checkReceiver and passed to SlideCheckParams.putCheckParams when the form is
     * built.
     */
    public String callData;
    String contact;
    String feedbackText;
    String pageReferer;

    String initialText;


    /**
     * Acts only on IMG_CHECK_SUCCESS whose input_type is exactly "FEEDBACK_CHECK ", trailing space
     * included. showSlideCheck passes the same string, so the two must change together or
     * submission never starts.
     */
    BroadcastReceiver checkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!CommonUtils.isNotEmpty(action)) {
                return;
            }
            switch (action) {
                case "IMG_CHECK_SUCCESS":
                    if (intent.getStringExtra("input_type") != null) {
                        callData = intent.getStringExtra("callData");
                        String inputType = intent.getStringExtra("input_type");
                        switch (inputType) {
                            case "FEEDBACK_CHECK ":
                                notifyCheckPassed();
                                break;
                        }
                    }
                    break;
            }
        }

    };

    /**
     * A no-argument Handler binds to the looper of the thread that creates it; this field is built
     * with the activity on the main thread, so startUploads runs on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    startUploads();
                    break;
            }
        }
    };


    private TextWatcher textWatcher = new TextWatcher() {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, 12 typed characters show "12 / 1000". The label changes only on edits,
            // because initViews sets the initial text before adding this watcher.
            limitText.setText(s.length() + " / " + maxLength);
            updateSubmitState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private ItemTouchCallback mCallback;
    private ItemTouchHelper itemTouchHelper;
    private int permissionState;

    /**
     * Pictures passed in the "pics" extra start in both lists, followed by the add icon. The
     * compress task runs in non-append mode, so its message adds nothing and only refreshes the
     * list. That message is queued on the main looper, so it is handled after onCreate has built
     * picAdapter.
     */
    private void loadPics() {
        picPaths = getIntent().getStringArrayListExtra("pics");
        addIconPath = self.getString(R.string.glide_plus_icon_string) + APP_DIR + "/drawable-xhdpi/2131165832";
        displayPaths = new ArrayList<>();
        if (null == picPaths) {
            picPaths = new ArrayList<>();
        }
        // The add icon must stay last: WeakActivityHandler inserts at size() - 1, and the
        // long-press handler refuses to drag the last item.
        picPaths.add(addIconPath);
        displayPaths.addAll(picPaths);
        new Thread(new ImageCompressTask(displayPaths, picPaths, displayPaths, weakHandler, false)).start();
    }


    private void initPicRecycler() {

        picRecycler = (RecyclerView) findViewById(R.id.piclayout);
        int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.p18);
        int itemSpacing = getResources().getDimensionPixelOffset(R.dimen.p8);
        int maxSpanCount = 4;
        // Example: with a 1080 px screen, an 18-unit padding of 54 px and an 8-unit spacing of 24
        // px, (1080 - 54 - 96) / 4.44 + 24 ≈ 233.46, which truncates to 233 px.
        int itemSize = (int) ((DisplayUtils.getScreenWidth(self) - paddingLeft - itemSpacing * (maxSpanCount)) / 4.44 + itemSpacing);
        picAdapter = new ImageAdapter(self, displayPaths, picPaths, itemSize, MAX_PICS, R.layout.item_pick_img, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(self);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        picRecycler.setLayoutManager(linearLayoutManager);
        picRecycler.setAdapter(picAdapter);

        // Hides the recycler when only the add icon is present. It also calls updateSubmitState,
        // which reads inputEdit and mobileEdit, so both fields must be found before this method
        // runs.
        refreshPicList();

        mCallback = new ItemTouchCallback(picAdapter, displayPaths, picPaths);
        itemTouchHelper = new ItemTouchHelper(mCallback);
        itemTouchHelper.attachToRecyclerView(picRecycler);
        // A long press starts a drag for every item except the add icon. Plain clicks are ignored
        // here.
        picRecycler.addOnItemTouchListener(new RecyclerClickListener(picRecycler) {
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                if (vh.p() != displayPaths.size() - 1) {
                    // 最后一项不可拖拽
                    itemTouchHelper.startDrag(vh);
                }
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }
        });
    }

    private void initViews() {
        topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        topbar.setListeners(self, null);
        topbar.setSaveTitle("提交");
        inputEdit = (EditText) findViewById(R.id.input);
        // Text is set before the watcher is attached, so it does not update the counter or the
        // submit state.
        inputEdit.setText(initialText);
        inputEdit.addTextChangedListener(textWatcher);
        typeText = (TextView) findViewById(R.id.type);
        limitText = (TextView) findViewById(R.id.limit);

        // Must be set before limitInputLength and before any edit, because the counter label reads
        // it.
        maxLength = 1000;

        typeText.setText("反馈：");
        CommonUtils.limitInputLength(inputEdit, maxLength);

        mobileEdit = (EditText) findViewById(R.id.mobile);

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs after mobileEdit is found, because refreshPicList inside it calls
        // updateSubmitState.
        initPicRecycler();

        //start keyboard observer
        bottomLayout = findViewById(R.id.bottomlayout);

        pickPicButton = findViewById(R.id.pickpic);
        pickPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPictures();
            }
        });

        // When the keyboard shows, the bottom bar gets a bottom margin equal to the keyboard
        // height, so it sits on top of the keyboard. The input's max height is then capped at the
        // screen height minus the top bar, the 50-unit bar and the recycler. Hiding the keyboard
        // resets the margin to zero.
        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int previousHeight) {
                RelativeLayout.LayoutParams bottomLlParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.p50));
                bottomLlParams.setMargins(0, 0, 0, 0);
                bottomLlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(bottomLlParams);
            }

            @Override
            public void onKeyboardShown(int height) {
                RelativeLayout.LayoutParams bottomLlParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.p50));
                bottomLlParams.setMargins(0, 0, 0, height);
                bottomLlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottomLayout.setLayoutParams(bottomLlParams);
                inputEdit.setMaxHeight(DisplayUtils.getScreenSize(self)[1] - topbar.getHeight() - getResources().getDimensionPixelOffset(R.dimen.p50) - picRecycler.getHeight());

            }
        });
    }

    /**
     * refer becomes the page_referer extra. submitFeedback sends it as info[page_referer] only
     * when it is non-empty.
     */
    public static void launch(Context context, String refer) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra("page_referer", refer);
        context.startActivity(intent);
    }

    /**
     * Posts a message instead of calling startUploads directly, so the uploads start on the
     * handler's thread in a later loop pass.
     */
    private void notifyCheckPassed() {
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * r.message is the local file path and r.code is its index in picPaths. On failure the UI is
     * re-enabled and the chain stops, so later pending uploads never start. On success the index
     * and the returned data go to uploadHandler. Both callbacks do nothing once the activity is
     * destroyed.
     */
    private void uploadImage(final ImageUploader.UploadResult r) {
        ImageUploader.UploadCallback callback = new ImageUploader.UploadCallback() {
            @Override
            public void onFailure() {
                if (self != null && !destroyed) {
                    topbar.setSaveClickable(true);
                    picRecycler.setEnabled(true);
                    CommonUtils.showToast(self, "上传照片失败");
                    hideUploadLoading();
                }
            }

            @Override
            public void onSuccess(String data) {
                if (self != null && !destroyed) {
                    //upload success
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = r.code;
                    msg.obj = data;
                    uploadHandler.sendMessage(msg);
                }
            }
        };
        ImageUploader.upload(self, new File(r.message), callback);
    }

    private void startUploads() {
        showUploadLoading();
        topbar.setSaveClickable(false);
        picRecycler.setEnabled(false);
        pendingUploads.clear();
        uploadIndex = 0;
        for (int i = 0; i < picPaths.size(); i++) {
            if (!picPaths.get(i).startsWith("http") && !picPaths.get(i).contains(getString(R.string.glide_plus_icon_string))) {
                pendingUploads.add(new ImageUploader.UploadResult(i, picPaths.get(i)));
            }
        }
        pendingImageCount = pendingUploads.size();
        if (pendingImageCount > 0) {
            uploadImage(pendingUploads.get(0));
        } else {
            submitFeedback();
        }
    }


    /**
     * Dismisses any earlier dialog first, so only one check dialog is ever held.
     */
    private void showSlideCheck() {
        if (null != slideCheckDialog) {
            slideCheckDialog.dismiss();
            slideCheckDialog = null;
        }
        slideCheckDialog = new SlideCheckDialog(self, "FEEDBACK_CHECK ");
        slideCheckDialog.show();
    }

    /**
     * The button looks enabled (opaque white text) only when both fields are non-empty; otherwise
     * the text is white with 0x99 alpha. The listener is reinstalled on every call. Its click
     * handler checks the contact before the text, so an empty contact shows its toast first.
     */
    private void updateSubmitState() {
        boolean clickable;
        if (CommonUtils.isNotEmpty(inputEdit.getText().toString()) && CommonUtils.isNotEmpty(mobileEdit.getText().toString())) {
            clickable = true;
        } else {
            clickable = false;
        }
        topbar.saveView.setClickable(clickable);
        topbar.saveTextView.setTextColor(Color.parseColor(clickable ? "#ffffff" : "#99ffffff"));
        topbar.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackText = inputEdit.getText().toString();
                contact = mobileEdit.getText().toString();

                if (!CommonUtils.isNotEmpty(contact)) {
                    CommonUtils.showToast(self, "请输入联系方式");
                    return;
                }
                if (!CommonUtils.isNotEmpty(feedbackText)) {
                    CommonUtils.showToast(self, "请输入反馈内容");
                    return;
                }

                //start check
                showSlideCheck();
            }
        });

    }


    /**
     * A LinkedHashMap keeps the form fields in insertion order. The time is local, formatted as
     * yyyy-MM-dd HH:mm:ss. Pictures are sent as info[picture]=1 plus picture_url[0],
     * picture_url[1] and so on. The version is sent with a V prefix, so 1.2.3 becomes V1.2.3.
     */
    private void submitFeedback() {

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("info[content]", feedbackText);
        params.put("info[contact]", contact);
        params.put("info[reffer]", "android");
        params.put("info[time]", time);
        params.put("info[model]", DeviceInfo.getModel());
        params.put("info[os_system]", DeviceInfo.getSystemVersion());
        params.put("dosubmit", "1");
        SlideCheckParams.putCheckParams(params, callData);
        if (CommonUtils.isNotEmpty(pageReferer)) {
            params.put("info[page_referer]", pageReferer);
        }

        String version = CommonUtils.getVersionName(self);
        if (CommonUtils.isNotEmpty(version)) {
            params.put("info[version]", "V" + version);
        }

        // Reached only after uploads finish, so every non-icon entry is by now either an http URL
        // or data returned by an upload.
        ArrayList<String> localPics = collectLocalPics();
        if (localPics.size() > 0) {
            params.put("info[picture]", "1");
            for (int i = 0; i < localPics.size(); i++) {
                params.put("picture_url[" + i + "]", localPics.get(i));
            }
        }

        // Disabled while the request runs. Both the success and error callbacks enable it again.
        topbar.setSaveClickable(false);
        requestWithParams(ApiEndpoints.appendUserParams(self, ApiEndpoints.formShowUrl()),
                new OkDownloader.DownloadCallback() {
                    @Override
                    public void onFinished(String data) throws Exception {
                        topbar.setSaveClickable(true);
                        Gson gson = new Gson();
                        ResultBean result = gson.fromJson(data, ResultBean.class);
                        // Only an error field equal to "0" counts as success, which shows a toast
                        // and finishes the activity. Any other reply, including an unparsable one
                        // that yields null, leaves the screen open; a toast appears only if msg is
                        // present.
                        if (null != result && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                            // success
                            CommonUtils.showToast(self, "已发送");
                            self.finish();
                        } else {
                            hideUploadLoading();
                            picRecycler.setEnabled(true);

                            if (null != result && CommonUtils.isNotEmpty(result.getMsg())) {
                                CommonUtils.showToast(self, "发送失败" + ":" + result.getMsg());
                            }

                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        topbar.setSaveClickable(true);
                        picRecycler.setEnabled(true);
                        hideUploadLoading();
                        CommonUtils.showToast(self, "发送失败");
                    }
                },
                params);
    }

    // 除去添加按钮外的所有图片
    private ArrayList<String> collectLocalPics() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < picPaths.size(); i++) {
            if (!picPaths.get(i).contains(MyApp.instance.getString(R.string.glide_plus_icon_string))) {
                list.add(picPaths.get(i));
            }
        }
        return list;
    }

    /**
     * Holds the activity weakly, so a queued compress result does not keep a destroyed screen
     * alive. Messages that arrive after it is collected are dropped. Both lists get the same
     * insertion so they stay parallel; the adapter is then notified and visibility refreshed.
     */
    private static class WeakActivityHandler extends Handler {
        private WeakReference<Activity> activityRef;

        public WeakActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            FeedBackActivity self = (FeedBackActivity) activityRef.get();
            if (null != self) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj instanceof ArrayList) {
                            ArrayList<String> added = (ArrayList<String>) msg.obj;
                            self.displayPaths.addAll(self.displayPaths.size() - 1, added);
                            self.picPaths.addAll(self.picPaths.size() - 1, added);
                        }
                        self.picAdapter.notifyDataSetChanged();
                        self.refreshPicList();

                        break;
                }
            }
        }
    }

    /**
     * Created during field initialisation on the main thread, so its messages are handled there.
     */
    private WeakActivityHandler weakHandler = new WeakActivityHandler(this);

    /**
     * For each source path that is not the add icon, scales the image using a 100 dp width and
     * height, and saves it as JPEG under the storage root in APP_DIR/images/img_<millis>.jpg. In
     * append mode the original source paths, not the saved files, are collected and sent to the
     * handler. Otherwise an empty list is sent, which only triggers a refresh. A message is sent
     * even when nothing was processed.
     */
    static class ImageCompressTask implements Runnable {

        ArrayList<String> sourceList;
        ArrayList<String> displayList;
        ArrayList<String> targetList;
        Handler resultHandler;
        boolean appendMode;

        public ImageCompressTask(ArrayList<String> source, ArrayList<String> initial,
                                 ArrayList<String> display, Handler handler, boolean append) {
            sourceList = source;
            displayList = initial;
            targetList = display;
            resultHandler = handler;
            appendMode = append;
        }

        @Override
        public void run() {
            FileUtils fileUtils = new FileUtils();
            // Appended pictures go in front of the add-button entry in order, on the main thread,
            // so [a, +] with picks x and y becomes [a, x, y, +].
            ArrayList<String> added = new ArrayList<>();
            for (int i = 0; i < sourceList.size(); i++) {
                if (!sourceList.get(i).contains(MyApp.instance.getString(R.string.glide_plus_icon_string))) {
                    BitmapUtil.saveBitmap(BitmapUtil.decodeScaledBitmap(sourceList.get(i), DisplayUtils.dpToPx(MyApp.instance.getApplicationContext(), 100.0),
                            DisplayUtils.dpToPx(MyApp.instance.getApplicationContext(), 100.0F)),
                            fileUtils.getStorageRoot() + APP_DIR + "/" + IMAGES_DIR + "/" +
                                    String.format("img_%d.jpg", System.currentTimeMillis()), Bitmap.CompressFormat.JPEG, true);
                    // In non-append mode the shared lists keep their entries, so the later message
                    // only redraws.
                    if (!appendMode) {
                        sourceList.set(i, sourceList.get(i));
                    } else {
                        added.add(sourceList.get(i));
                    }
                }
            }
            Message msg = new Message();
            msg.what = 1;
            msg.obj = added;
            resultHandler.sendMessage(msg);
        }
    }

    /**
     * Example with two pending uploads: the first success sees uploadIndex 0 < 1 and uploads item
     * 1; the second sees 1 < 1 is false and submits the form.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg1 is the original picPaths index, so the server data lands in the
                    // picture's own slot while displayPaths keeps the local path.
                    picPaths.set(msg.arg1, (String) msg.obj);
                    if (uploadIndex < pendingImageCount - 1) {
                        uploadIndex += 1;
                        uploadImage(pendingUploads.get(uploadIndex));
                    } else {
                        submitFeedback();
                    }
                    break;
            }
        }
    };
    /**
     * Stays 0 until initViews sets it to 1000.
     */
    int maxLength = 0;
    int pendingImageCount;
    int uploadIndex = 0;
    ArrayList<ImageUploader.UploadResult> pendingUploads = new ArrayList<>();
    /**
     * Set in onDestroy; upload callbacks check it before touching views.
     */
    boolean destroyed;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled results are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                // Replaces the whole selection with the "data" extra and appends the add icon. If
                // the extra is missing, only the icon remains and the recycler hides.
                case 30:
                    picPaths.clear();
                    ArrayList<String> paths = data.getStringArrayListExtra("data");
                    if (paths != null) {
                        picPaths.addAll(paths);
                    }
                    picPaths.add(addIconPath);
                    displayPaths.clear();
                    displayPaths.addAll(picPaths);
                    picAdapter.notifyDataSetChanged();
                    refreshPicList();
                    break;
                // Compression runs in append mode off the main thread; WeakActivityHandler inserts
                // the picked paths before the add icon.
                case REQUEST_PICK_IMAGE:
                    final ArrayList<String> pickPics = ImagePicker.getPathsFromIntent(this, data);
                    /*画质压缩*/
                    new Thread(new ImageCompressTask(pickPics, picPaths, displayPaths, weakHandler, true)).start();

                    break;
            }
        }
    }

    /**
     * self must be set before loadPics, which reads a string through it. loadPics must run before
     * initViews because initPicRecycler builds the adapter from its lists. The receiver is
     * registered last, once the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        pageName = "反馈";
        setContentView(R.layout.activity_feedback);
        pageReferer = getIntent().getStringExtra("page_referer");
        loadPics();
        initViews();
        registerSystemReceiver();
    }


    /**
     * Clears queued compress results. Exceptions from unregisterReceiver are swallowed, so a
     * receiver that is not registered does not crash teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        weakHandler.removeCallbacksAndMessages(null);
        try {
            unregisterReceiver(checkReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * The recycler is shown only when more than the add-icon entry exists.
     */
    public void refreshPicList() {
        boolean visible = displayPaths != null && displayPaths.size() > 1;
        picRecycler.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateSubmitState();
    }

    public void pickPictures() {
        // picPaths includes the add icon, hence the +1. Example: three pictures plus the icon give
        // 9 - 4 + 1 = 6 more picks.
        int allowedCount = MAX_PICS - picPaths.size() + 1;
        Intent pickIntent = ImagePicker
                .getMultiPickIntent(allowedCount);
        startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
    }


    public void registerSystemReceiver() {
        //注册广播
        IntentFilter checkFilter = new IntentFilter("IMG_CHECK_SUCCESS");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching checkReceiver.
        ContextCompat.registerReceiver(this, checkReceiver, checkFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 获取权限结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpen(PermissionAssistActivity.PermissionOpenEvent event) {
        if (permissionState == 2) {
            PermissionHelper.openAppSettings(self);
        }
    }
}

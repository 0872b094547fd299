/*
 * Builds and submits a post made of text and images. The text is capped at maxLength; images are
 * picked, compressed and shown in a horizontal list. picPaths and picPathsWithIcon are parallel
 * lists that always end with the add-icon entry, and CompressAndUploadTask changes them on the
 * main thread through ActivityHandler, which then refreshes the list. A save click goes through
 * refreshHandler to startUploads. Local images are then uploaded one at a time through
 * uploadHandler, which writes each returned url into picPaths. After the last upload,
 * submitDynamic sends the post, and on success it broadcasts PUBLISH_DYNAMIC and finishes.
 */
package com.zenbevia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.cache.CacheMode;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.ApiEndpoints;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseActivity;
import com.zenbevia.android.app.activity.BaseUploadActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.module.image.ImageUploader;
import com.zenbevia.android.module.permission.PermissionHelper;
import com.zenbevia.android.module.publish.ImageAdapter;
import com.zenbevia.android.module.publish.ItemTouchCallback;
import com.zenbevia.android.module.wechatphoto.BitmapUtil;
import com.zenbevia.android.module.wechatphoto.RecyclerClickListener;
import com.zenbevia.android.moudle.cache.CacheCleaner;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zenbevia.android.util.ImagePicker;
import com.zenbevia.android.util.KeyboardHeightWatcher;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.common.FileUtils;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that onRequestPermissionsResult can forward results
 * to onPermissionsGranted and onPermissionsDenied.
 */
public class PublishActivity extends BaseUploadActivity implements EasyPermissions.PermissionCallbacks {
    public static final int MAX_PIC_COUNT = 9;
    /**
     * Must equal the 1002 case in onActivityResult, which handles results from the image picker.
     */
    public static final int REQUEST_PICK_IMAGE = 1002;
    /**
     * PACKAGE_NAME and IMAGE_DIR together name the storage directory where compressed copies are
     * written and which clearImageCache hands to CacheCleaner.
     */
    public static final String PACKAGE_NAME = "com.zenbevia.android";
    public static final String IMAGE_DIR = "images";
    public static final int REQUEST_CODE_PERMISSION = 203;
    /**
     * Same value as the literal action broadcast after a successful post, so receivers can
     * register with this constant.
     */
    public static final String ACTION_PUBLISH_DYNAMIC = "PUBLISH_DYNAMIC";
    BackTitleSaveTopbar topbar;
    NestedScrollView scrollView;
    EditText contentInput;
    View bottomLayout;
    View pickPicButton;
    TextView limitText;
    /**
     * List the adapter displays; its last entry is addIconPath, so a size above 1 means at least
     * one real image.
     */
    ArrayList<String> picPathsWithIcon;
    /**
     * Parallel list of paths; after each successful upload the local path at that index is
     * replaced by the returned url, and this list (minus the icon) is what gets posted.
     */
    ArrayList<String> picPaths;
    public ImageAdapter picAdapter;
    RecyclerView picRecycler;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against the cap, for example "12/140", then re-evaluates
            // whether saving is allowed.
            PublishActivity.this.limitText.setText(s.length() + "/" + PublishActivity.this.maxLength);
            PublishActivity.this.updateSaveButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    String content;
    /**
     * Applied to the input through CommonUtils.setMaxLength and shown in the counter.
     */
    int maxLength = 140;
    String addIconPath;
    PublishActivity activity;
    /**
     * Number of local images queued in imageTasks for the current upload round.
     */
    int uploadCount;
    /**
     * Receives the completion message from CompressAndUploadTask and refreshes the picture list.
     */
    private ActivityHandler activityHandler = new ActivityHandler(this);
    /**
     * Index into imageTasks of the upload currently in flight.
     */
    int uploadIndex = 0;
    ArrayList<ImageUploader.UploadResult> imageTasks = new ArrayList<>();
    /**
     * Created during construction on the main thread, so a save click reaches startUploads on the
     * main thread through this handler's what == 1 message.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                PublishActivity.this.startUploads();
            }
        }
    };
    /**
     * Each successful upload posts here with arg1 as the index in picPaths and obj as the returned
     * url, which keeps the chain of uploads on the main thread.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // replace the local path with the uploaded url, then continue with the next image
                PublishActivity.this.picPaths.set(msg.arg1, (String) msg.obj);
                // Uploads run strictly in sequence: with three tasks, indexes 0 and 1 each start
                // the next upload, and index 2 falls through to submitDynamic.
                if (PublishActivity.this.uploadIndex < PublishActivity.this.uploadCount - 1) {
                    PublishActivity.this.uploadIndex++;
                    PublishActivity.this.uploadImage(PublishActivity.this.imageTasks.get(PublishActivity.this.uploadIndex));
                    return;
                }
                PublishActivity.this.submitDynamic();
            }
        }
    };
    /**
     * Set in onDestroy; upload callbacks check it so they do not touch views after the screen is
     * gone.
     */
    boolean destroyed;
    /**
     * Set to 2 by requestCameraPermission; doOpen only acts on that value.
     */
    private int permissionRequest;
    private ItemTouchHelper itemTouchHelper;

    private void setupPicList() {
        this.picRecycler = (RecyclerView) findViewById(R.id.piclayout);
        int endRemain = getResources().getDimensionPixelOffset(R.dimen.p18);
        int spaceDimen = getResources().getDimensionPixelOffset(R.dimen.p8);
        // item width so that about 4.44 items fit on screen
        int screenWidth = (int) ((DisplayUtils.getScreenWidth(this.activity) - spaceDimen * 4 - endRemain) / 4.44d + spaceDimen);
        // The width passed here works like this: on a 1080px screen with p8 at 16px and p18 at
        // 36px it is (1080 - 64 - 36) / 4.44 + 16, about 236px. The adapter is also given the
        // limit of 9 images.
        this.picAdapter = new ImageAdapter(this.activity, this.picPathsWithIcon, this.picPaths, screenWidth, 9, R.layout.item_pick_img, false);
        LinearLayoutManager manager = new LinearLayoutManager(this.activity);
        // Orientation 0 is horizontal, so the pictures scroll sideways.
        manager.setOrientation(0);
        this.picRecycler.setLayoutManager(manager);
        this.picRecycler.setAdapter(this.picAdapter);
        refreshPicList();
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(this.picAdapter, this.picPathsWithIcon, this.picPaths);
        this.itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        this.itemTouchHelper.attachToRecyclerView(this.picRecycler);
        this.picRecycler.addOnItemTouchListener(new RecyclerClickListener(this.picRecycler) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder itemViewHolder) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder itemViewHolder) {
                // the last item is the add icon and cannot be moved
                if (itemViewHolder.p() != PublishActivity.this.picPathsWithIcon.size() - 1) {
                    PublishActivity.this.itemTouchHelper.startDrag(itemViewHolder);
                }
            }
        });
    }

    private void initViews() {
        this.topbar = (BackTitleSaveTopbar) findViewById(R.id.topbar);
        this.topbar.setListeners(this.activity, null);
        this.scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        this.contentInput = (EditText) findViewById(R.id.input);
        this.contentInput.addTextChangedListener(this.textWatcher);
        setupPicList();
        this.bottomLayout = findViewById(R.id.bottomlayout);
        this.pickPicButton = findViewById(R.id.pickpic);
        this.pickPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishActivity.this.pickImages();
            }
        });
        this.limitText = (TextView) findViewById(R.id.limit);
        // Hard-caps the number of characters the input accepts at maxLength.
        CommonUtils.setMaxLength(this.contentInput, this.maxLength);
        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                // -1 is MATCH_PARENT and rule 12 is ALIGN_PARENT_BOTTOM; the bar is pinned to the
                // bottom and lifted by the keyboard height.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, PublishActivity.this.getResources().getDimensionPixelOffset(R.dimen.p50));
                p.setMargins(0, 0, 0, height);
                p.addRule(12);
                PublishActivity.this.bottomLayout.setLayoutParams(p);
                // Caps the input at the screen height minus the topbar, the p50 bottom bar and the
                // picture list, so the text area cannot push them off screen.
                PublishActivity.this.contentInput.setMaxHeight(DisplayUtils.getScreenSize(PublishActivity.this.activity)[1] - PublishActivity.this.topbar.getHeight()
                        - PublishActivity.this.getResources().getDimensionPixelOffset(R.dimen.p50)
                        - PublishActivity.this.picRecycler.getHeight());
            }

            @Override
            public void onKeyboardHidden(int height) {
                // Restores the bottom bar to the parent's bottom edge with no margin once the
                // keyboard is gone.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, PublishActivity.this.getResources().getDimensionPixelOffset(R.dimen.p50));
                p.setMargins(0, 0, 0, 0);
                p.addRule(12);
                PublishActivity.this.bottomLayout.setLayoutParams(p);
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PublishActivity.class);
        context.startActivity(intent);
    }

    /**
     * The "pics" extra is read by initData as the starting list of images.
     */
    public static void startWithPics(Context context, ArrayList<String> pics) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putExtra("pics", pics);
        context.startActivity(intent);
    }

    /**
     * The "auto_pick_img" extra makes onCreate open the image picker right away.
     */
    public static void startWithAutoPick(Context activity, boolean autoPickImg) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra("auto_pick_img", autoPickImg);
        activity.startActivity(intent);
    }

    /**
     * Sends the text and the icon-free picture list. Both outcomes re-enable the save button and
     * the list and hide the loading view, so the user can retry.
     */
    private void submitDynamic() {
        postDynamic(this.activity, new OkDownloader.DownloadCallback() {
            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                PublishActivity.this.topbar.setSaveClickable(true);
                PublishActivity.this.picRecycler.setEnabled(true);
                CommonUtils.showToast(PublishActivity.this.activity, "发布新动态失败~");
                PublishActivity.this.hideUploadLoading();
            }

            @Override
            public void onFinished(String path) throws Exception {
                PublishActivity.this.topbar.setSaveClickable(true);
                PublishActivity.this.picRecycler.setEnabled(true);
                PublishActivity.this.hideUploadLoading();
                Gson gson = new Gson();
                ResultBean resultBean = gson.fromJson(path, ResultBean.class);
                // A post counts as successful only when the error field equals "0". Otherwise the
                // failure toast shows the server's msg when one is present.
                if (resultBean != null && CommonUtils.isNotEmpty(resultBean.getError()) && resultBean.getError().equals("0")) {
                    Intent intent = new Intent("PUBLISH_DYNAMIC");
                    PublishActivity.this.sendBroadcast(intent);
                    PublishActivity.this.finish();
                } else if (resultBean == null || !CommonUtils.isNotEmpty(resultBean.getMsg())) {
                    CommonUtils.showToast(PublishActivity.this.activity, "发布新动态失败~");
                } else {
                    CommonUtils.showToast(PublishActivity.this.activity, "发布新动态失败:" + resultBean.getMsg());
                }
            }
        }, this.content, getPicsWithoutIcon());
    }

    private void requestCameraPermission() {
        // Remembers which request is pending, so a later PermissionOpenEvent in doOpen asks for
        // the camera.
        this.permissionRequest = 2;
        PermissionHelper.requestPermission(this.activity, "相机");
    }

    private void sendRefreshMessage() {
        Message message = Message.obtain();
        message.what = 1;
        this.refreshHandler.sendMessage(message);
    }

    /**
     * result.code is the image's index in picPaths and result.message its local path, as set in
     * startUploads. A failure stops the chain, so nothing later is uploaded and the post is not
     * submitted.
     */
    private void uploadImage(final ImageUploader.UploadResult result) {
        ImageUploader.upload(this.activity, new File(result.message), new ImageUploader.UploadCallback() {
            @Override
            public void onFailure() {
                if (PublishActivity.this.activity == null || PublishActivity.this.destroyed) {
                    return;
                }
                PublishActivity.this.topbar.setSaveClickable(true);
                PublishActivity.this.picRecycler.setEnabled(true);
                CommonUtils.showToast(PublishActivity.this.activity, "上传照片失败");
                PublishActivity.this.hideUploadLoading();
            }

            @Override
            public void onSuccess(String returnUrl) {
                if (PublishActivity.this.activity == null || PublishActivity.this.destroyed) {
                    return;
                }
                Message message = Message.obtain();
                message.what = 1;
                // The index travels with the url, so uploadHandler replaces exactly the entry that
                // was uploaded.
                message.arg1 = result.code;
                message.obj = returnUrl;
                PublishActivity.this.uploadHandler.sendMessage(message);
            }
        });
    }

    /**
     * Disables save and the list so the lists cannot change while indexes into picPaths are in
     * use.
     */
    private void startUploads() {
        showUploadLoading();
        this.topbar.setSaveClickable(false);
        this.picRecycler.setEnabled(false);
        // Resetting allows a retry after a failure; entries already replaced by an http url are
        // skipped by the filter below.
        this.imageTasks.clear();
        this.uploadIndex = 0;
        // only local images need uploading; remote urls and the add icon are skipped
        for (int i = 0; i < this.picPaths.size(); i++) {
            if (!this.picPaths.get(i).startsWith("http") && !this.picPaths.get(i).contains(getString(R.string.glide_plus_icon_string))) {
                ImageUploader.UploadResult result = new ImageUploader.UploadResult(i, this.picPaths.get(i));
                this.imageTasks.add(result);
            }
        }
        this.uploadCount = this.imageTasks.size();
        // With no local images, for example text only or only remote urls, the post is submitted
        // at once.
        if (this.uploadCount > 0) {
            uploadImage(this.imageTasks.get(0));
        } else {
            submitDynamic();
        }
    }

    private void clearImageCache() {
        CacheCleaner.replaceFile(PACKAGE_NAME, IMAGE_DIR);
    }

    /**
     * Saving is enabled when the text is non-empty or at least one image is present. The click
     * listener is reassigned on each call, and a click re-checks the text and getPicsWithoutIcon
     * before starting uploads.
     */
    private void updateSaveButton() {
        boolean z;
        String text = this.contentInput.getText().toString();
        if (CommonUtils.isNotEmpty(text) || this.picPathsWithIcon.size() > 1) {
            z = true;
        } else {
            z = false;
        }
        this.topbar.saveView.setClickable(z);
        // #99ffffff is white at about 60% opacity, used to show the disabled state.
        this.topbar.saveTextView.setTextColor(z ? getResources().getColor(R.color.white) : Color.parseColor("#99ffffff"));
        this.topbar.saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublishActivity.this.content = PublishActivity.this.contentInput.getText().toString();
                if (CommonUtils.isNotEmpty(PublishActivity.this.content) || PublishActivity.this.getPicsWithoutIcon().size() != 0) {
                    PublishActivity.this.sendRefreshMessage();
                } else {
                    CommonUtils.showToast(PublishActivity.this.activity, "请输入内容");
                }
            }
        });
    }

    /**
     * Any path containing the add-icon marker string is treated as the icon and dropped; the
     * marker is the same string that starts addIconPath.
     */
    private ArrayList<String> getPicsWithoutIcon() {
        String addIco = MyApp.instance.getString(R.string.glide_plus_icon_string);
        ArrayList<String> pics = new ArrayList<>();
        for (int i = 0; i < this.picPaths.size(); i++) {
            if (!this.picPaths.get(i).contains(addIco)) {
                pics.add(this.picPaths.get(i));
            }
        }
        return pics;
    }

    private void initData() {
        this.picPaths = getIntent().getStringArrayListExtra("pics");
        // Starts with the same marker string that every icon filter in this class checks with
        // contains.
        this.addIconPath = getString(R.string.glide_plus_icon_string) + "com.zenbevia.android/drawable-xhdpi/2131165832";
        this.picPathsWithIcon = new ArrayList<>();
        if (this.picPaths == null) {
            this.picPaths = new ArrayList<>();
        }
        // Appended last so the icon is always the final item; the long-press drag check and the
        // insertion index in CompressAndUploadTask both rely on this.
        this.picPaths.add(this.addIconPath);
        this.picPathsWithIcon.addAll(this.picPaths);
        // Runs on the initial list with appendResults false; its final message makes
        // ActivityHandler refresh the adapter once processing ends.
        new Thread(new CompressAndUploadTask(this.picPathsWithIcon, this.picPaths, this.picPathsWithIcon, this.activityHandler, false)).start();
    }

    /**
     * The content key is omitted when empty. Pictures are sent as indexed keys: two pictures give
     * picture[0] and picture[1], kept in order by LinkedHashMap. The request bypasses the cache.
     */
    public void postDynamic(BaseActivity activity, OkDownloader.DownloadCallback callback, String content, ArrayList<String> pics) {
        String url = ApiEndpoints.buildUrl(activity, ApiEndpoints.publishDynamic());
        LinkedHashMap params = new LinkedHashMap<>();
        if (CommonUtils.isNotEmpty(content)) {
            params.put("content", content);
        }
        for (int i = 0; i < pics.size(); i++) {
            params.put("picture[" + i + "]", pics.get(i));
        }
        activity.requestWithCache(url, callback, params, CacheMode.NO_CACHE, null, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initData and initViews, which both pass this field around.
        this.activity = this;
        setContentView(R.layout.activity_publish);
        // initData must run first, because setupPicList builds the adapter from the lists it
        // creates.
        initData();
        initViews();
        this.pageName = "发布动态";
        clearImageCache();
        boolean autoPickImg = getIntent().getBooleanExtra("auto_pick_img", false);
        if (autoPickImg) {
            pickImages();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        // Drops queued refresh messages so ActivityHandler does not update the list after
        // destruction.
        this.activityHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches the result to onPermissionsGranted or onPermissionsDenied on
        // this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 1 clears the image directory; code 2 opens the picker with the same remaining count
        // as pickImages.
        if (requestCode == 1) {
            CacheCleaner.replaceFile(PACKAGE_NAME, IMAGE_DIR);
        } else if (requestCode == 2) {
            startActivityForResult(ImagePicker.getMultiPickIntent(9 - this.picPaths.size() + 1), REQUEST_PICK_IMAGE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When a permission was permanently denied, the camera request is made again through
        // PermissionHelper; otherwise the denied dialog is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            requestCameraPermission();
        } else {
            openPermissionSettings();
        }
    }

    private void openPermissionSettings() {
        PermissionHelper.showDeniedDialog(this.activity);
    }

    public void pickImages() {
        // picPaths includes the icon, so 9 - size + 1 is the room left: two images plus the icon
        // give size 3, and the picker may return 7.
        startActivityForResult(ImagePicker.getMultiPickIntent(9 - this.picPaths.size() + 1), REQUEST_PICK_IMAGE);
    }

    /**
     * Hides the list (8, GONE) when only the icon is present and shows it (0, VISIBLE) otherwise,
     * then re-evaluates the save button.
     */
    public void refreshPicList() {
        boolean z;
        if (this.picPathsWithIcon != null && this.picPathsWithIcon.size() > 1) {
            z = true;
        } else {
            z = false;
        }
        this.picRecycler.setVisibility(z ? 0 : 8);
        updateSaveButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpen(PermissionAssistActivity.PermissionOpenEvent event) {
        // Only acts when the pending request was the camera one set in requestCameraPermission.
        if (this.permissionRequest == 2) {
            PermissionHelper.requestCamera(this.activity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK; cancelled results are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                // Result code 30 replaces the whole list with the "data" extra and re-appends the
                // icon so it stays last.
                case 30:
                    this.picPaths.clear();
                    ArrayList<String> picList = intent.getStringArrayListExtra("data");
                    if (picList != null) {
                        this.picPaths.addAll(picList);
                    }
                    this.picPaths.add(this.addIconPath);
                    this.picPathsWithIcon.clear();
                    this.picPathsWithIcon.addAll(this.picPaths);
                    this.picAdapter.notifyDataSetChanged();
                    refreshPicList();
                    return;
                case 1002:
                    ArrayList<String> picPaths = ImagePicker.getPathsFromIntent(this, intent);
                    // New paths are compressed off the main thread and then inserted before the
                    // icon.
                    new Thread(new CompressAndUploadTask(picPaths, this.picPaths, this.picPathsWithIcon, this.activityHandler, true)).start();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Worker that decodes each non-icon path scaled to about 100dp, writes a JPEG copy named by
     * the current millisecond under the image directory, and in append mode schedules insertions
     * into both lists. It ends by sending what == 1 to the handler.
     */
    static class CompressAndUploadTask implements Runnable {
        Handler resultHandler;
        ArrayList<String> sourcePaths;
        ArrayList<String> picList;
        ArrayList<String> picListWithIcon;
        boolean appendResults;

        public CompressAndUploadTask(ArrayList<String> picPaths, ArrayList<String> picList, ArrayList<String> picListWithIcon, Handler handler, boolean appendResults) {
            this.sourcePaths = picPaths;
            this.picList = picList;
            this.picListWithIcon = picListWithIcon;
            this.resultHandler = handler;
            this.appendResults = appendResults;
        }

        @Override
        public void run() {
            String addIco = MyApp.instance.getString(R.string.glide_plus_icon_string);
            FileUtils fileUtils = new FileUtils();
            // new images are inserted before the add icon, which stays last
            int addIconIndex = this.picList.size() - 1;
            for (int i = 0; i < this.sourcePaths.size(); i++) {
                if (!this.sourcePaths.get(i).contains(addIco)) {
                    Bitmap imageBitmap = BitmapUtil.decodeSampledBitmap(this.sourcePaths.get(i), DisplayUtils.dpToPx(MyApp.instance.getApplicationContext(), 100.0d), DisplayUtils.dpToPx(MyApp.instance.getApplicationContext(), 100.0f));
                    String imgPath = fileUtils.getStorageRoot() + PublishActivity.PACKAGE_NAME + "/" + PublishActivity.IMAGE_DIR + "/" + String.format("img_%d.jpg", Long.valueOf(System.currentTimeMillis()));
                    BitmapUtil.saveBitmap(imageBitmap, imgPath, Bitmap.CompressFormat.JPEG, true);
                    String imagePath = this.sourcePaths.get(i);
                    if (!this.appendResults) {
                        this.sourcePaths.set(i, imagePath);
                    } else {
                        final int insertIndex = addIconIndex;
                        final String insertPath = imagePath;
                        // Insertions are posted rather than made here, so the lists the adapter
                        // reads only change on the handler's main thread.
                        this.resultHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                picListWithIcon.add(insertIndex, insertPath);
                                picList.add(insertIndex, insertPath);
                            }
                        });
                        addIconIndex++;
                    }
                }
            }
            // Sent after all posts to the same handler, so it is handled after every insertion and
            // the refresh sees the full list.
            Message message = new Message();
            message.what = 1;
            this.resultHandler.sendMessage(message);
        }
    }

    /**
     * Holds the activity through a WeakReference so pending messages do not keep it alive; a
     * cleared reference makes messages no-ops.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PublishActivity activity = (PublishActivity) this.activityRef.get();
            if (activity != null && msg.what == 1) {
                activity.picAdapter.notifyDataSetChanged();
                activity.refreshPicList();
            }
        }
    }
}

/*
 * Creates or edits a score post made of an image grid, a title, a content text, an author, an
 * original flag and a chosen column. Intent extras seed the state, and picPaths and displayPaths
 * are built with a plus-icon entry as their last item. A background ImageSaveTask writes
 * thumbnails and then messages ActivityHandler so the grid and its layout are refreshed on the
 * main thread. Saving first validates the fields. It then uploads each local image in turn through
 * uploadResultHandler, writes each returned URL into picPaths at its index, and calls the create
 * or update API. On success it broadcasts an action and finishes. Keyboard callbacks change
 * margins and scroll so the focused field stays above the keyboard.
 */
package com.zenbevia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.zenbevia.android.R;
import com.zenbevia.android.app.MyApp;
import com.zenbevia.android.app.activity.BaseUploadActivity;
import com.zenbevia.android.bean.gson.ResultBean;
import com.zenbevia.android.bean.gson.score.content.PicBean;
import com.zenbevia.android.bean.gson.score.content.ScoreBean;
import com.zenbevia.android.bean.gson.score.list.ScorelistBean;
import com.zenbevia.android.data.ArticlePublishApi;
import com.zenbevia.android.module.image.ImageUploader;
import com.zenbevia.android.module.permission.PermissionHelper;
import com.zenbevia.android.module.wechatphoto.BitmapUtil;
import com.zenbevia.android.module.wechatphoto.PhotoDragSwipeCallback;
import com.zenbevia.android.module.wechatphoto.RecyclerClickListener;
import com.zenbevia.android.module.wechatphoto.PhotoAdapter;
import com.zenbevia.android.moudle.cache.CacheCleaner;
import com.zenbevia.android.ui.self.topbar.BackTitleSaveTopbar;
import com.zenbevia.android.util.ImagePicker;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.DisplayUtils;
import com.zenbevia.android.util.KeyboardHeightWatcher;
import com.zenbevia.android.util.common.FileUtils;
import com.zenbevia.android.util.imageloader.ImageLoader2;
import com.zenbevia.android.util.okgo.OkDownloader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 创建与编辑曲谱
 */
public class CreateScoreActivity extends BaseUploadActivity implements View.OnClickListener,EasyPermissions.PermissionCallbacks {
    /**
     * PACKAGE_NAME and IMAGE_DIR together name the thumbnail folder under the storage root that
     * ImageSaveTask writes to, and the same pair is handed to the cache cleaner.
     */
    public static final String PACKAGE_NAME = "com.zenbevia.android";
    public static final String IMAGE_DIR = "images";
    /**
     * The picker is asked for MAX_IMAGE_COUNT - picPaths.size() + 1 images, because picPaths also
     * holds the plus entry. For example, 3 photos plus the plus entry give a size of 4, so 50 - 4
     * + 1 = 47 more may be picked.
     */
    public static final int MAX_IMAGE_COUNT = 50;
    /**
     * Matched in onActivityResult next to the literal request codes 30 (preview) and 20 (column).
     */
    private static final int REQUEST_PICK_IMAGE = 1002;
    /**
     * Broadcast once a new score is created successfully; ACTION_MODIFY_SCORE is broadcast after a
     * successful update.
     */
    public static final String ACTION_UPLOAD_SCORE = "UPLOAD_SCORE";
    public static final String ACTION_MODIFY_SCORE = "MODIFY_SCORE";

    private BackTitleSaveTopbar topbar;
    private RecyclerView imageList;
    private TextView deleteButton;
    private LinearLayout bottomLayout;
    EditText titleEdit;
    EditText contentEdit;
    EditText authorEdit;
    TextView wordLimitView;
    View originalLayout;
    ImageView yesIcon;
    ImageView noIcon;
    View originalOption;
    View unoriginalOption;
    private View chooseColumnView;
    private ImageView columnThumbView;
    private TextView columnTitleView;

    /**
     * loadIntentData and the preview result append the plus entry last, new picks are inserted
     * just before it, and during upload local entries are overwritten in place by the returned
     * URLs.
     */
    private ArrayList<String> picPaths;//最终需要上传的图片地址，有可能和displayPaths不一样，因为displayPaths还有一个用来展示的“+”号图片
    private ArrayList<String> displayPaths;//集合内容用来提供显示“+”号图片
    /**
     * Row height of the grid, set in setupImageList and multiplied by the row count in
     * updateImageListLayout.
     */
    int imageSize;
    /**
     * Set to 2 by requestCameraPermission; doOpen opens app settings only for that value.
     */
    private int pendingPermission;
    /**
     * Self reference assigned in onCreate; the upload callbacks check it together with isDestroyed
     * before touching views.
     */
    CreateScoreActivity context;
    /**
     * Built in loadIntentData from the plus-icon string resource, the package name, a drawable
     * folder and the icon resource id. Any path containing that string resource is treated as the
     * add button throughout this class.
     */
    String addButtonPath;//加号图片本地图片地址

    ScoreBean scoreBean;//作品详情对象
    /**
     * Starts false, becomes true only when the bean's is_original equals "1", is changed by the
     * two option views, and is sent as "1" or "0".
     */
    boolean isOriginal;//是否原创
    /**
     * True when no bean was passed in; it selects the add or update API and the page title.
     */
    boolean isCreate;//是创建作品

    //相关文本信息
    String scoreTitle;//标题
    String scoreAuthor;//作者
    String scoreContent;//内容
    /**
     * The column fields come from the launch extras, the selection dialog or the request-20
     * result. Saving refuses an empty columnId.
     */
    String columnId;
    String columnThumb;
    String columnTitle;

    /**
     * Scrolls are posted through this handler so that they run after the margin change queued in
     * the same callback.
     */
    private Handler scrollHandler = new Handler();
    /**
     * Set in onDestroy so that upload callbacks which arrive late do not touch the views.
     */
    boolean isDestroyed;
    // 为了防止在handler销毁前，队列中的message没被销毁，而持有Activity强引用造成内存泄露
    // 这里使用了弱引用，虽然还是会有泄露，但最多泄露一个Activity
    private ActivityHandler activityHandler = new ActivityHandler(this);//处理缩略图保存结果
    private PhotoAdapter imageAdapter;//图片展示列表Adapter
    /**
     * Built from the drag callback in setupImageList and attached to the grid; a long press starts
     * a drag through it.
     */
    private androidx.recyclerview.widget.o_2 itemTouchHelper;//RecycleView类持有图片列表拖动时监听

    /**
     * The three field containers that the keyboard callbacks push up and later reset.
     */
    View titleLayout;
    View contentLayout;
    View authorLayout;
    ScrollView scrollView;

    /**
     * Shows how many characters remain out of the 1000 that setMaxLength allows. For example, 250
     * typed characters display "750", and an empty field shows the hint text again.
     */
    private TextWatcher wordCounter = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length()==0){
                wordLimitView.setText("1000字以内");
            }else {
                wordLimitView.setText(String.valueOf(1000-s.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

     /**
     * 启动创建或编辑曲谱页面
     */
    public static void launch(Context context, ScoreBean scoreBean,String id,String title,String thumb) {
        // A null scoreBean makes loadIntentData treat the page as create mode. The extra keys must
        // match the ones read there.
        final Intent intent = new Intent(context, CreateScoreActivity.class);
        intent.putExtra("bean",scoreBean);
        intent.putExtra("zlid",id);
        intent.putExtra("zltitle",title);
        intent.putExtra("zlthumb",thumb);
        context.startActivity(intent);
    }

    /**
     * 保存按钮点击事件
     */
    BackTitleSaveTopbar.SaveListener saveListener = new BackTitleSaveTopbar.SaveListener() {
        @Override
        public void onSave() {
            // The fields are copied into the score fields before validation, so submitScore later
            // sends these exact values.
            scoreTitle = titleEdit.getText().toString();
            scoreContent = contentEdit.getText().toString();
            scoreAuthor = authorEdit.getText().toString();
            // Holds only the real images; an empty result means the user has picked only the plus
            // entry.
            ArrayList<String> newPaths = getUploadPaths();
            // The checks run in the order images, column, title, and the first failure shows a
            // toast and aborts. Content and author may be left empty.
            if (newPaths == null||newPaths.size()==0) {
                CommonUtils.showToast(context,"请选择曲谱~");
                return;
            }
            if (!CommonUtils.isNotEmpty(columnId)){
                CommonUtils.showToast(context,"请选择曲谱专栏");
                return;
            }
            if (!CommonUtils.isNotEmpty(scoreTitle)){
                CommonUtils.showToast(context,"请填写曲谱标题");
                return;
            }
            startUploadFlow();
        }
    };

    private void updateColumnView() {
        // Called after a column is chosen from the dialog or returned under request code 20.
        ImageLoader2.load(context, columnThumb, columnThumbView);
        columnTitleView.setText(columnTitle);
    }

    /**
     * 删除之前保存过的图片
     */
    private void clearImageCache() {
        // Runs from onCreate after the first thumbnail thread has started, and again when
        // permission request 1 is granted.
        CacheCleaner.replaceFile(PACKAGE_NAME,IMAGE_DIR);
    }

    /**
     * 试图向上推linearlayout，以避免被软键盘挡住
     */
    private void adjustLinearLayoutMargin(int keyboardHeight,View targetView){
        // Example: screen 2000, keyboard 800, so the visible limit is 1200. A view at y 1100 with
        // height 200 ends at 1300, which exceeds 1200, so scrollOffset is 100.
        int screenHeight = DisplayUtils.getScreenSize(context)[1];// 获取屏幕的高度
        final int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int bottomY = location[1] + targetView.getHeight();
        int heightDifference = screenHeight - keyboardHeight;
        if (bottomY > heightDifference) {
            // Spacing that is deducted, together with the topbar and the content height, when the
            // room left for scrolling is worked out.
            int margin = getResources().getDimensionPixelOffset(R.dimen.p8);
            int scrollOffset = location[1] + targetView.getHeight() - heightDifference;
            int bottomMargin = scrollOffset;

            // 如果可以滚动
            if (screenHeight - topbar.getHeight() - margin - getContentHeight() > 0) {
                bottomMargin = screenHeight + scrollOffset - topbar.getHeight() - margin - getContentHeight();
            }

            // This variant builds LinearLayout params and is used for contentLayout and
            // authorLayout. New params replace the old ones wholesale, and onKeyboardHidden resets
            // them to zero margins.
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lay.setMargins(0,0,0,bottomMargin);
            targetView.setLayoutParams(lay);
            // The scroll moves by the overflow only; the extra bottom margin just makes that
            // scroll possible.
            scrollBy(scrollOffset);
        }
    }

    /**
     * 试图向上推relativelayout，以避免被软键盘挡住
     */
    private void adjustRelativeLayoutMargin(int keyboardHeight,View targetView){
        // 获取屏幕的高度
        int screenHeight = DisplayUtils.getScreenSize(context)[1];
        // Same computation as the LinearLayout variant; only the params class differs, and this
        // variant is used for titleLayout.
        final int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        // 获取目标控件底部的Y坐标
        int bottomY = location[1] + targetView.getHeight();
        // 计算移动高度
        int heightDifference = screenHeight - keyboardHeight;

        if (bottomY > heightDifference) {
            int margin = getResources().getDimensionPixelOffset(R.dimen.p8);
            int scrollOffset = location[1] + targetView.getHeight() - heightDifference;
            int bottomMargin = scrollOffset;

            // 如果可以滚动
            if (screenHeight - topbar.getHeight() - margin - getContentHeight()>0) {
                bottomMargin = screenHeight + scrollOffset - topbar.getHeight() - margin - getContentHeight();
            }

            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lay.setMargins(0,0,0,bottomMargin);
            targetView.setLayoutParams(lay);
            scrollBy(scrollOffset);
        }
    }

    /**
     * 获取需要上传图片的新路径，排除掉“+”图标
     */
    private ArrayList<String> getUploadPaths() {
        // Returns a new list on each call, so callers can change it without changing picPaths.
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < picPaths.size(); i++) {
            // Filters by containment of the plus-icon string, the same test used by the tap
            // handler and by ImageSaveTask.
            if (!picPaths.get(i).contains(MyApp.instance.getString(R.string.glide_plus_icon_string))) {
                result.add(picPaths.get(i));
            }
        }
        return result;
    }

    /**
     * 把PicBean列表转换为图片地址列表
     */
    private ArrayList<String> toPathList(ArrayList<PicBean> pictures) {
        // A null result is replaced by an empty list in loadIntentData, so picPaths is never left
        // null.
        if (pictures == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<>();
        for (PicBean pic : pictures) {
            list.add(pic.getUrl());
        }
        return list;
    }

    /**
     * 读取外部传入数据，根据情况初始化变量
     */
    private void loadIntentData() {
        // The keys match the ones written by launch.
        columnId = getIntent().getStringExtra("zlid");
        columnTitle = getIntent().getStringExtra("zltitle");
        columnThumb = getIntent().getStringExtra("zlthumb");
        //传入数据为空代表是创建
        scoreBean = (ScoreBean) getIntent().getSerializableExtra("bean");
        // isOriginal stays false when the bean or its is_original value is missing.
        if (scoreBean!=null){
            if (CommonUtils.isNotEmpty(scoreBean.getIs_original())){
                isOriginal = scoreBean.getIs_original().equals("1");
            }
        }
        isCreate = scoreBean==null;
        if (!isCreate) {
            // In edit mode the grid starts from the picture URLs of the existing bean.
            picPaths = toPathList(scoreBean.getPicture());
        }
        addButtonPath = getString(R.string.glide_plus_icon_string) +PACKAGE_NAME+"/drawable-xhdpi/" + R.drawable.icon_add_pic;
        displayPaths = new ArrayList<>();

        if (picPaths==null){
            picPaths=new ArrayList<>();
        }

        // The plus entry is added last and then copied, so displayPaths is a separate list that
        // starts with the same contents.
        picPaths.add(addButtonPath);
        displayPaths.addAll(picPaths);

        //开启线程，保存缩略图到本地
        new Thread(new ImageSaveTask(displayPaths, picPaths, displayPaths, activityHandler, false)).start();
    }

    /**
     * 设置图片展示列表,并添加拖动和删除手势的监听
     */
    private void setupImageList() {
        // Example: screen width 1080 and padding 30 give (1080 - 180) / 4 = 225, so imageSize is
        // 255.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.p10);
        //图片列表子项的大小根据屏幕宽度确定，宽度减去6个padding后均分四份，再加上一个padding
        int imageMargin = (DisplayUtils.getScreenWidth(context) - padding * 6) / 4;
        imageSize = imageMargin + padding;
        imageAdapter = new PhotoAdapter(context, displayPaths, imageSize, MAX_IMAGE_COUNT,R.layout.item_post_activity, true);
        // Four columns, which matches the division by 4 in updateImageListLayout.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        imageList.setLayoutManager(staggeredGridLayoutManager);
        imageList.setAdapter(imageAdapter);

        //添加手势拖动监听
        PhotoDragSwipeCallback listener = new PhotoDragSwipeCallback(imageAdapter, displayPaths, picPaths);
        itemTouchHelper = new androidx.recyclerview.widget.o_2(listener);
        itemTouchHelper.attachToRecyclerView(imageList);
        imageList.addOnItemTouchListener(new RecyclerClickListener(imageList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                //假如点击的图片本地地址中包含前缀，代表这个图片是加号图
                if (picPaths.get(viewHolder.k()).contains(getString(R.string.glide_plus_icon_string))) {
                    context.openImagePicker();
                } else {
                    PreviewActivity.startForResult(context,viewHolder.k(),getUploadPaths());
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
                // Start dragging after long pressing
                if (viewHolder.p() != displayPaths.size() - 1) {
                    itemTouchHelper.startDrag(viewHolder);
                }
            }
        });

        // The delete bar is visible only during a drag, and changes its colour and text while the
        // item is over the delete zone. When the drag ends, the grid layout is recomputed because
        // the row count may have changed.
        listener.setListener(new PhotoDragSwipeCallback.DragListener() {
            @Override
            public void setDragActive(boolean isActive) {
                if (isActive) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void setDeleteZoneActive(boolean isActive) {
                if (isActive) {
                    deleteButton.setBackgroundResource(R.color.theme_black);
                    deleteButton.setText(getResources().getString(R.string.post_delete_tv_s));
                } else {
                    deleteButton.setText(getResources().getString(R.string.post_delete_tv_d));
                    deleteButton.setBackgroundResource(R.color.textblack);
                }
            }

            @Override
            public void clearView() {
                updateImageListLayout();
            }
        });
    }


    /**
     * 拖动后需要更新列表的布局，因为高度随着item的多少而发生改变
     */
    private void updateImageListLayout() {
        // Rounded up to whole rows of four. For example, 9 gives 9 / 4 = 2, plus 1 for the
        // remainder, making 3 rows.
        int length = imageAdapter.g() / 4;
        if (imageAdapter.g() % 4 != 0) {
            length++;
        }
        int dp5 = (int) getResources().getDimension(R.dimen.p5);
        int dp120 = (int) getResources().getDimension(R.dimen.p120);
        int yMargin = dp120+getResources().getDimensionPixelOffset(R.dimen.p8);
        // 底部布局距顶部的高度
        int listDecor = imageSize * length + yMargin + dp5;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
        layoutParams.setMargins(0, listDecor, 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.line);
        bottomLayout.setLayoutParams(layoutParams);


        //底部布局的高度
        float buttom = getResources().getDimension(R.dimen.p45);
        // The bottom layout's own height is p45 plus its measured natural height.
        int height = (int)(buttom+getScoreAuthorHeight());
        //可用于显示列表的高度
        int sh = DisplayUtils.getScreenSize(context)[1] - height - yMargin;
        // Example: sh 1000, dp5 15 and imageSize 255 give 985 / 255 = 3 rows that fit. With 3 or
        // more rows the grid wraps its content; with fewer it gets the fixed height sh.
        if (length >= (sh - dp5) / imageSize) {
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            layoutParams2.addRule(RelativeLayout.BELOW, R.id.line);
            layoutParams2.setMargins(0, yMargin, 0,0);
            imageList.setLayoutParams(layoutParams2);
        } else {
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sh);
            layoutParams2.addRule(RelativeLayout.BELOW, R.id.line);
            layoutParams2.setMargins(0, yMargin, 0, 0);
            imageList.setLayoutParams(layoutParams2);
        }
    }

    private int getScoreAuthorHeight(){
        // A spec of 0 is MeasureSpec.UNSPECIFIED, so this yields the natural height regardless of
        // the parent's size.
        bottomLayout.measure(0,0);
        return bottomLayout.getMeasuredHeight();
    }

    private int getContentHeight(){
        // Top margin plus the sum of the children's natural heights. The keyboard adjusters
        // compare it with the screen to decide whether spare scroll room exists.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
        int margin = params.topMargin;
        int height=0;
        for (int i=0;i<bottomLayout.getChildCount();i++){
            View child = bottomLayout.getChildAt(i);
            child.measure(0,0);
            height+=child.getMeasuredHeight();
        }
        return margin+height;
    }

    /**
     * 初始化整个页面的元素
     */
    private void initViews() {
        topbar = findViewById(R.id.topbar);
        topbar.setListeners(context,saveListener);

        imageList = findViewById(R.id.rcv_img);
        deleteButton = findViewById(R.id.tv);
        // setupImageList runs before bottomLayout is found, which works because it only registers
        // callbacks; the code that uses bottomLayout runs later, from clearView or the handler.
        setupImageList();
        bottomLayout = findViewById(R.id.ll);

        titleEdit = findViewById(R.id.name);
        // Title and author are each capped at 22 characters.
        CommonUtils.setMaxLength(titleEdit,22);
        authorEdit = findViewById(R.id.author);
        CommonUtils.setMaxLength(authorEdit,22);
        contentEdit = findViewById(R.id.intro);
        contentEdit.addTextChangedListener(wordCounter);
        CommonUtils.setMaxLength(contentEdit,1000);
        wordLimitView = findViewById(R.id.limit);
        originalLayout = findViewById(R.id.originallayout);
        originalOption = findViewById(R.id.originalview);
        // The two option views act as a radio pair: each sets isOriginal and repaints both icons.
        originalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOriginal = true;
                updateOriginalIcons();
            }
        });
        unoriginalOption = findViewById(R.id.unoriginalview);
        unoriginalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOriginal = false;
                updateOriginalIcons();
            }
        });
        yesIcon = findViewById(R.id.yes);
        noIcon = findViewById(R.id.no);

        //设置标题
        topbar.setTitle(!isCreate ? "编辑" : "创建");
        // pageName is inherited from the base activity and holds the page name, "编辑" or "创建"
        // followed by "曲谱".
        pageName = (!isCreate ? "编辑" : "创建")+"曲谱";

        // Edit mode fills the fields from the bean. Setting the content text also fires
        // wordCounter, so the remaining count is correct from the start.
        if (scoreBean!=null){
            scoreTitle = scoreBean.getTitle();
            titleEdit.setText(scoreTitle);
            scoreContent = scoreBean.getContent();
            contentEdit.setText(scoreContent);
            scoreAuthor = scoreBean.getZhengren();
            authorEdit.setText(scoreAuthor);
        }

        // Paints the icons for the value taken from the bean, or for the default false.
        updateOriginalIcons();

        chooseColumnView = findViewById(R.id.chooseColumn);
        chooseColumnView.setOnClickListener(this);
        columnThumbView = findViewById(R.id.columnthumb);
        columnTitleView = findViewById(R.id.columntitle);

        columnTitleView.setText(columnTitle);
        ImageLoader2.load(context,columnThumb,columnThumbView);

        titleLayout = findViewById(R.id.titlelayout);
        contentLayout = findViewById(R.id.contentlayout);
        authorLayout = findViewById(R.id.authorlayout);

        // The adjuster is chosen by the focused view's id. Content and author use the LinearLayout
        // variant and the title uses the RelativeLayout variant, matching how each container is
        // laid out.
        KeyboardHeightWatcher.attach(this, new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(final int keyboardVisibleHeight) {
                View lastFocusedView = getCurrentFocus();
                int id = lastFocusedView.getId();
                if(id == R.id.intro){
                    adjustLinearLayoutMargin(keyboardVisibleHeight,contentLayout);
                }
                if(id == R.id.name){
                    adjustRelativeLayoutMargin(keyboardVisibleHeight,titleLayout);
                }
                if(id == R.id.author){
                    adjustLinearLayoutMargin(keyboardVisibleHeight,authorLayout);
                }
            }

            @Override
            public void onKeyboardHidden(int keyboardVisibleHeight) {
                // Resetting to zero margins undoes whatever onKeyboardShown applied to any of the
                // three containers.
                LinearLayout.LayoutParams lay2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lay2.setMargins(0,0,0,0);
                contentLayout.setLayoutParams(lay2);
                authorLayout.setLayoutParams(lay2);

                RelativeLayout.LayoutParams lay3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lay3.setMargins(0, 0, 0, 0);
                titleLayout.setLayoutParams(lay3);
            }
        });

        scrollView = findViewById(R.id.mainlayout);
    }

    /**
     * 滚动到指定高度
     */
    private void scrollBy(final int height) {
        // Posting delays the scroll until the queued layout pass has applied the new margin.
        scrollHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(0,height);
            }
        });
    }

    /**
     * 缩略图保存完成后，刷新图片列表和布局
     */
    private static class ActivityHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a destroyed activity alive.
         */
        private WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateScoreActivity activity = (CreateScoreActivity) activityRef.get();

            if (activity != null){
                // Only what == 1, the code ImageSaveTask sends, refreshes the adapter and then
                // recomputes the layout for the new row count.
                if (msg.what == 1){
                    activity.imageAdapter.m();
                    activity.updateImageListLayout();
                }
            }
        }
    }

    /**
     * 保存处理照片后的缩略图到本地
     */
    static class ImageSaveTask implements Runnable {
        /**
         * sourcePaths is the list that is walked. In append mode picPaths and displayPaths receive
         * the new paths; resultHandler runs the updates on its own thread.
         */
        ArrayList<String> sourcePaths;
        ArrayList<String> picPaths;
        ArrayList<String> displayPaths;
        Handler resultHandler;
        boolean appendMode;

        public ImageSaveTask(ArrayList<String> sourcePaths, ArrayList<String> picPaths, ArrayList<String> displayPaths, Handler resultHandler, boolean appendMode) {
            this.sourcePaths = sourcePaths;
            this.picPaths = picPaths;
            this.displayPaths = displayPaths;
            this.resultHandler = resultHandler;
            this.appendMode = appendMode;
        }

        @Override
        public void run() {
            // Each non-plus source is decoded at about 100dp square and saved as a JPEG named by
            // the current milliseconds under the thumbnail folder.
            FileUtils filecom = new FileUtils();
            final ArrayList<String> added = new ArrayList<>();
            for (int i=0;i<sourcePaths.size();i++){
                if (sourcePaths.get(i).contains(MyApp.instance.getString(R.string.glide_plus_icon_string))){
                    continue;
                }
                Bitmap bitmap = BitmapUtil.decodeSampledBitmap(sourcePaths.get(i),DisplayUtils.dpToPx(MyApp.instance.getApplicationContext(),100.0), DisplayUtils.dpToPx(MyApp.instance.getApplicationContext(),100.0F));
                BitmapUtil.saveBitmap(bitmap, filecom.getStorageRoot() + PACKAGE_NAME+"/"+IMAGE_DIR+"/" + String.format("img_%d.jpg", System.currentTimeMillis()), Bitmap.CompressFormat.JPEG, true);
                String imagePath = sourcePaths.get(i);
                // Replace mode keeps each entry at its index, while append mode collects the
                // source paths for insertion.
                if (!appendMode) {
                    //替换
                    sourcePaths.set(i, imagePath);
                } else {
                    //追加
                    added.add(imagePath);
                }
            }
            // The lists are changed inside a Runnable posted to the main-thread handler, not on
            // this worker thread. It is posted before the refresh message, so the new items are
            // already in the lists when the grid redraws. Example: picPaths [a, b, +] gives index
            // 2, and adding x and y yields [a, b, x, y, +].
            if (appendMode) {
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The same index is used for displayPaths, which relies on both lists
                        // having the same length.
                        int index = picPaths.size() - 1;
                        for (String imagePath : added) {
                            displayPaths.add(index, imagePath);
                            picPaths.add(index, imagePath);
                            index++;
                        }
                    }
                });
            }

            //处理完毕发消息通知更新列表
            Message msg = new Message();
            msg.what = 1;
            resultHandler.sendMessage(msg);
        }
    }

    /**
     * 启动work，处理图片上传
     */
    private void startUploadFlow() {
        // prepareUploads runs on a later turn of the main loop instead of inside onSave.
        Message msg = Message.obtain();
        msg.what = 1;
        uploadHandler.sendMessage(msg);
    }

    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                prepareUploads();
            }
        }
    };

    int uploadIndex = 0;
    int uploadTotal;
    ArrayList<UploadItem> pendingUploads = new ArrayList<>();

    /**
     * 挑选出所有新的本地图片，依次上传，没有新图片时直接提交
     */
    private void prepareUploads() {
        // The save button and the grid stay disabled until the chain ends in success, failure or
        // an error.
        showUploadLoading();
        topbar.setSaveClickable(false);
        imageList.setEnabled(false);
        pendingUploads.clear();
        uploadIndex = 0;
        for (int i = 0; i < picPaths.size(); i++) {
            if (!picPaths.get(i).startsWith("http") && !picPaths.get(i).contains(getString(R.string.glide_plus_icon_string))) {
                pendingUploads.add(new UploadItem(i, picPaths.get(i)));
            }
        }
        uploadTotal = pendingUploads.size();
        // With nothing local to upload, the score is submitted right away.
        if (uploadTotal > 0) {
            uploadImage(pendingUploads.get(0));
        } else {
            submitScore();
        }
    }

    /**
     * Only one upload is in flight at a time. Success hands the index and URL to
     * uploadResultHandler, which starts the next upload; failure restores the controls and ends
     * the chain.
     */
    private void uploadImage(final UploadItem item) {
        ImageUploader.UploadCallback listener = new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                if (context != null && !isDestroyed) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = item.index;
                    msg.obj = url;
                    uploadResultHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure() {
                if (context != null && !isDestroyed) {
                    topbar.setSaveClickable(true);
                    imageList.setEnabled(true);
                    CommonUtils.showToast(context,"上传照片失败");
                    hideUploadLoading();
                }
            }
        };
        ImageUploader.upload(context,new File(item.path), listener);
    }

    private Handler uploadResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Replaces the local path with the returned URL at its recorded index. With a
                // total of 2, after item 0 the index moves to 1 and the next upload starts; after
                // item 1, 1 < 1 is false, so submitScore runs.
                picPaths.set(msg.arg1, (String) msg.obj);
                if (uploadIndex < uploadTotal - 1) {
                    uploadIndex++;
                    uploadImage(pendingUploads.get(uploadIndex));
                } else {
                    submitScore();
                }
            }
        }
    };

    /**
     * The item's position in picPaths, so the uploaded URL can be written back in place, and the
     * local file to send.
     */
    public class UploadItem {
        public int index;
        public String path;

        public UploadItem(int index, String path) {
            this.index = index;
            this.path = path;
        }
    }

    /**
     * 编辑作品提交选择专栏监听
     */
    com.zenbevia.android.ui.self.dialog.score.AddToScoreListDialog.OnScoreListListener scoreSelectListener = new com.zenbevia.android.ui.self.dialog.score.AddToScoreListDialog.OnScoreListListener(){

        @Override
        public void onSelected(ScorelistBean bean) {
            // A column picked in the dialog replaces all three column fields and refreshes their
            // views.
            columnId = bean.getId();
            columnThumb = bean.getThumb();
            columnTitle = bean.getTitle();
            updateColumnView();
        }
    };

    /**
     * 提交用户当前作品
     */
    private void submitScore(){

        // Both branches re-enable the controls and hide the loading view before parsing. Success
        // requires the error field to equal "0"; otherwise the server message is shown when
        // present, or a generic failure text.
        if (isCreate){
            ArticlePublishApi.addArticleWithPictures(context, new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String entry) throws Exception {
                    topbar.setSaveClickable(true);
                    imageList.setEnabled(true);
                    hideUploadLoading();
                    // A response that cannot be parsed throws here, and the exception is declared
                    // on onFinished.
                    ResultBean result = new Gson().fromJson(entry, ResultBean.class);
                    if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                        CommonUtils.showToast(context, "曲谱上传成功");
                        final Intent intent = new Intent(ACTION_UPLOAD_SCORE);
                        sendBroadcast(intent);
                        finish();
                    } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                        CommonUtils.showToast(context, "曲谱上传失败:"+result.getMsg());
                    } else {
                        CommonUtils.showToast(context, "曲谱上传失败~");
                    }
                }

                @Override
                public void onError(Exception e) {
                    topbar.setSaveClickable(true);
                    imageList.setEnabled(true);
                    hideUploadLoading();
                    CommonUtils.showToast(context,"曲谱上传失败~");
                }
            },scoreTitle,scoreContent,isOriginal?"1":"0",scoreAuthor,columnId,getUploadPaths());
        }else {
            ArticlePublishApi.updateArticleWithPictures(context, new OkDownloader.DownloadCallback() {
                @Override
                public void onFinished(String entry) throws Exception {
                    topbar.setSaveClickable(true);
                    imageList.setEnabled(true);
                    hideUploadLoading();
                    ResultBean result = new Gson().fromJson(entry, ResultBean.class);
                    if (result != null && CommonUtils.isNotEmpty(result.getError()) && result.getError().equals("0")) {
                        CommonUtils.showToast(context, "曲谱修改成功");
                        final Intent intent = new Intent(ACTION_MODIFY_SCORE);
                        sendBroadcast(intent);
                        finish();
                    } else if (result != null && CommonUtils.isNotEmpty(result.getMsg())) {
                        CommonUtils.showToast(context, "曲谱修改失败:"+result.getMsg());
                    } else {
                        CommonUtils.showToast(context, "曲谱修改失败~");
                    }
                }

                @Override
                public void onError(Exception e) {
                    topbar.setSaveClickable(true);
                    imageList.setEnabled(true);
                    hideUploadLoading();
                    CommonUtils.showToast(context,"曲谱修改失败~");
                }
            },scoreBean.getId(),scoreTitle,scoreContent,isOriginal?"1":"0",scoreAuthor,columnId,getUploadPaths());
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the column selection dialog; its choice arrives in scoreSelectListener.
        if (v.getId()==R.id.chooseColumn){
            com.zenbevia.android.ui.self.dialog.score.AddToScoreListDialog dialog = new com.zenbevia.android.ui.self.dialog.score.AddToScoreListDialog(context,"29", scoreSelectListener);
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_post_images);
        context = this;

        // loadIntentData must run first, because setupImageList needs both path lists and
        // initViews reads the bean, isCreate and the column fields.
        loadIntentData();
        initViews();
        clearImageCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops late upload callbacks from touching the views and drops pending thumbnail
        // messages.
        isDestroyed = true;
        // 在Activity销毁时，移除handler中所有message和Runnable，防止内存泄露
        // cancel all the incoming message
        activityHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //从预览大图中返回
                case 30:
                    //清除所有上一次传入的照片，重新加载本次传回的照片
                    picPaths.clear();
                    // Rebuilds both lists from the returned "data" list plus the plus entry. A
                    // null list leaves only the plus entry.
                    ArrayList<String> modified = data.getStringArrayListExtra("data");
                    if (modified != null) {
                        picPaths.addAll(modified);
                    }
                    picPaths.add(addButtonPath);
                    displayPaths.clear();
                    displayPaths.addAll(picPaths);
                    imageAdapter.m();
                    break;
                //从图片选择器中拿图
                case REQUEST_PICK_IMAGE:
                    // Picked images are added in append mode, so they are inserted just before the
                    // plus entry.
                    ArrayList<String> bitmapPaths = ImagePicker.getPathsFromIntent(this, data);

                    //将选择到的图片开启线程，异步保存缩略图到本地
                    new Thread(new ImageSaveTask(bitmapPaths, picPaths, displayPaths, activityHandler, true)).start();
                    break;
                case 20:
                    // The column can also come back from another screen under request code 20
                    // through these extras.
                    columnId = data.getStringExtra("id");
                    columnTitle = data.getStringExtra("title");
                    columnThumb = data.getStringExtra("thumb");
                    updateColumnView();
                    break;
            }
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 1 clears the thumbnail cache; code 2 opens the multi-picker with the remaining
        // count, computed as in openImagePicker.
        if (requestCode == 1){
            clearImageCache();
        }else if (requestCode == 2){
            startActivityForResult(ImagePicker.getMultiPickIntent(MAX_IMAGE_COUNT-picPaths.size()+1), REQUEST_PICK_IMAGE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // If any permission is permanently denied, pendingPermission is set to 2 and a request
        // goes through the helper; otherwise the denied dialog is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this,perms)){
            requestCameraPermission();
        }else {
            showPermissionSettings();
        }
    }

    private void showPermissionSettings() {
        PermissionHelper.showDeniedDialog(context);
    }

    private void requestCameraPermission(){
        pendingPermission = 2;
        PermissionHelper.requestPermission(context,"相机");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpen(PermissionAssistActivity.PermissionOpenEvent event) {
        // An EventBus subscriber delivered on the main thread; it opens the app settings only
        // while pendingPermission is 2.
        if (pendingPermission == 2) {
            PermissionHelper.openAppSettings(context);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    /**
     * 打开图片挑选器
     */
    public void openImagePicker() {
        //因为里面含有“加号”图片，所以max_image_count实际上选择的时候应该是减去之前已经选过的图片的数量
        Intent intent = ImagePicker.getMultiPickIntent(MAX_IMAGE_COUNT-picPaths.size()+1);
        // The result arrives in onActivityResult under REQUEST_PICK_IMAGE.
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * 变量更新完成后，切换所有相关icon
     */
    private void updateOriginalIcons(){
        // The two icons always show opposite states, so exactly one option appears chosen.
        yesIcon.setImageResource(isOriginal?R.drawable.icon_choose:R.drawable.icon_choose_un);
        noIcon.setImageResource(isOriginal?R.drawable.icon_choose_un:R.drawable.icon_choose);
    }
}

/*
 * Bottom sheet that lets the user take a photo or pick one from the gallery. It starts the
 * matching activity on the host Activity and then dismisses itself. Results come back to the host
 * under request codes built as requestType*100 plus the action constant. For the camera, the host
 * reads the output location through getCameraImageUri. The camera opens only once the permission
 * check passes, or from the permission request's callback.
 */
package com.zenbevia.android.ui.self.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zyq.easypermission.b_2;
import com.zyq.easypermission.f_2;

import permission.PermissionRationale;

public class AvatarPickerDialog extends SafeAlertDialog{
    Activity activity;
    String fileName;
    /**
     * Action codes added to requestType*100, and DEFAULT_TYPE shares the value 10. Default mode
     * gives 1010 for camera and 1011 for album; custom mode gives 2010 and 2011.
     */
    public final static int CAMERA_TYPE = 10;
    public final static int ALBUM_TYPE = 11;
    public final static int CROP_TYPE = 12;
    public final static int SAVE_TYPE = 13;
    public final static int DEFAULT_TYPE = 10;
    public final static int CUSTOM_TYPE = 20;
    int requestType;
    int cropWidth;
    int cropHeight;
    int outputWidth;
    int outputHeight;
    public final static String CROP_FILE_NAME = "crop.jpg";
    /**
     * Default mode: requestType is DEFAULT_TYPE and all four sizes are 0.
     */
    public AvatarPickerDialog(Activity context,String fileName){
        super(context, R.style.loading_dialog);
        activity = context;
        requestType = DEFAULT_TYPE;
        this.fileName = fileName;
        cropWidth = 0;
        cropHeight = 0;
        outputHeight = 0;
        outputWidth = 0;
    }

    /**
     * Custom mode: requestType CUSTOM_TYPE moves the request codes into the 2000 range, and the
     * four sizes are stored.
     */
    public AvatarPickerDialog(Activity context,String fileName,int cropWidth,int cropHeight,int outputWidth,int outputHeight){
        super(context, R.style.loading_dialog);
        activity = context;
        requestType = CUSTOM_TYPE;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.fileName = fileName;
    }



    private void setFullScreen(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Set by launchCamera and read by the host when the camera result arrives; null until the
     * camera has been launched.
     */
    private Uri cameraImageUri;

    private void launchCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // A MediaStore row named camera_image_ plus fileName is created first. Its URI is handed
        // to the camera as EXTRA_OUTPUT, so the full photo is written there instead of coming back
        // as a thumbnail.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME,"camera_image_"+fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
        cameraImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraImageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 请求码由对话框类型和动作类型组成
        activity.startActivityForResult(
                intent,requestType*100+CAMERA_TYPE);
                dismiss();
    }
    /**
     * Builds the path by plain concatenation of the external cache directory, the fixed subfolder
     * and url.
     */
    public static String getCacheImagePath(Context context, String url){
        return context.getExternalCacheDir()+"/HQGQ/cache/img/"+url;
    }
    /**
     * Gallery pick for any image type; the chosen item comes back to the host's onActivityResult.
     */
    private void launchAlbum(){
        Intent intent = new Intent(Intent.ACTION_PICK,
                null);
        intent.setType("image/*");
        activity.startActivityForResult(
                intent,requestType*100+ALBUM_TYPE);
        dismiss();
    }

    public Uri getCameraImageUri() {
        return cameraImageUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fullscreen flag first, then a full-width window anchored at the bottom with no
        // decor padding.
        setFullScreen();
        Window window = getWindow();

        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_camera);

        TextView cameraTV = findViewById(R.id.camera);
        TextView albumTV = findViewById(R.id.album);
        TextView cancleTV = findViewById(R.id.cancle);
        cameraTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA
                };
                // If b_2.a().k returns true for the camera permission array, the camera opens at
                // once. Otherwise a chain is built with code 10093, the same array and a
                // PermissionRationale, and its f_2 override f opens the camera.
                if(b_2.a().k(permissions)) {
                    launchCamera();
                }else{
                  b_2.a()
                .p(10093)
                .o(permissions)
                .m(new PermissionRationale("示例应用需要相机权限", "示例应用需要相机权限，用于使用相机拍摄头像图片，拒绝或取消授权将影响以上功能，不影响使用其他服务"))
                .q(new f_2() {
                    @Override
                    public void f(int requestCode) {
                        super.f(requestCode);
                        launchCamera();
                    }
                }).w();
                }
            }
        });
        albumTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                launchAlbum();
            }
        });
        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // An empty ColorDrawable has color 0, which makes the window background transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable());
    }
}

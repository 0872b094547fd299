/*
 * Runs a two-step pick-then-crop flow for a square image: showCropDialog opens a picker dialog,
 * and the host activity passes its results to onActivityResult. A camera or album result starts a
 * second request, to the system crop action, through startCrop. That crop result is read back into
 * a Bitmap and handed to a BitmapCallback. The dialog and cropUri carry state between the first
 * result and the crop result, so showCropDialog must run before camera results arrive, and the
 * album crop result depends on the cropUri set in the album step.
 */
package com.zenbevia.android.module.image;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zenbevia.android.R;
import com.zenbevia.android.module.wechatphoto.BitmapUtil;
import com.zenbevia.android.ui.self.dialog.AvatarPickerDialog;
import com.zenbevia.android.util.common.ImageUtils;

import com.zenbevia.android.util.common.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片裁剪
 */
public class ImageCropper {

    /** 裁剪拍照图片的请求码 */
    private static final int REQUEST_CAMERA_CROP = 12;
    /** 裁剪相册图片的请求码 */
    private static final int REQUEST_ALBUM_CROP = 13;
    /** 拍照返回的请求码 */
    private static final int REQUEST_CAMERA = 2010;
    /** 相册选择返回的请求码 */
    private static final int REQUEST_ALBUM = 2011;

    /**
     * Created by showCropDialog. Its camera image URI is both the crop input and the crop output
     * on the camera path, so the dialog must exist before a REQUEST_CAMERA or REQUEST_CAMERA_CROP
     * result is handled.
     */
    private AvatarPickerDialog cropDialog;
    Activity activity;
    int outputWidth;
    int outputHeight;
    String photoName;

    /**
     * outputX and outputY become the size requested from the crop app and the bounds used when the
     * cropped album image is decoded.
     */
    public ImageCropper(Activity activity, int outputX, int outputY) {
        this.activity = activity;
        this.outputWidth = outputX;
        this.outputHeight = outputY;
    }

    /**
     * @param inputUri 图片路径
     * @param outUri   将要输出图片路径
     * @param w        裁剪的长
     * @param h        裁剪的宽
     */
    public void startCrop(Uri inputUri, Uri outUri, int w, int h, int requestFlag) {
        // If no installed activity handles this action, startActivityForResult throws
        // ActivityNotFoundException; the REQUEST_CAMERA and REQUEST_ALBUM branches catch it and
        // show the error toast.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On API 24 and up the cropping app gets URI grants, so it can read the input image and
        // write the output entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The output URI also goes into ClipData because the grant flags cover the URIs in the
            // intent's data and ClipData, not those in extras.
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(inputUri, "image/*");

        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // A 1:1 aspect fixes a square crop frame whatever output size is requested.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX，outputY 是剪裁图片的宽高
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("scale", true);
        // With return-data false the image comes back only as the content at outUri, so the result
        // branches read from URIs, not from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("return-data", false);// 是否返回图片(true返回bitmap否则不返回)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection


        activity.startActivityForResult(intent, requestFlag);
    }

    /**
     * Album crop target: set when an album result is handled, then read and deleted when the
     * matching crop result arrives; it is not reset afterwards.
     */
    private Uri cropUri = null;

    public void onActivityResult(int requestCode, Intent data, BitmapCallback bitmapCallback) {
        // Set only for request codes this class does not own, so those results return without a
        // toast or a callback.
        boolean behindJudge = false;
        Bitmap bitmap = null;
        switch (requestCode) {
            case REQUEST_CAMERA:
                try {
                    if (cropDialog.getCameraImageUri() != null) {
                        // The camera image is cropped in place: one URI is both input and output,
                        // and the REQUEST_CAMERA_CROP branch reads the result back from it.
                        startCrop(cropDialog.getCameraImageUri(), cropDialog.getCameraImageUri(), outputWidth, outputHeight, REQUEST_CAMERA_CROP);
                    }
                    // Returning skips the final bitmap check, which would otherwise show the
                    // pick-error toast while the crop is still pending; with a null camera URI
                    // nothing starts and nothing is shown.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.error_mobileimg), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_ALBUM:
                try {
                    // If data is null the exception lands in the catch, and because bitmap stays
                    // null the pick-error toast follows the mobile-image error toast.
                    Uri originalUri = data.getData();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "cropped_image_" + System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // Inserts a new MediaStore JPEG entry so the crop app has a writable content
                    // URI; its display name is cropped_image_ followed by the current millisecond
                    // count.
                    cropUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    startCrop(originalUri, cropUri, outputWidth, outputHeight, REQUEST_ALBUM_CROP);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.error_mobileimg), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_ALBUM_CROP:
                try {
                    if (cropUri != null) {
                        InputStream inputStream = activity.getContentResolver().openInputStream(cropUri);

                        // The cropped bytes are copied to a fixed cache file so the path-based
                        // helpers can decode it and read its rotation; each album crop overwrites
                        // this file.
                        File tempFile = new File(activity.getCacheDir(), "/ExampleApp/cache/img/crop.jpg");
                        if (!tempFile.getParentFile().exists()) tempFile.getParentFile().mkdirs();

                        FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                        byte bt[] = new byte[2048];
                        int len;

                        // Copies in 2048-byte chunks until read reports the end of the stream.
                        while ((len = inputStream.read(bt)) > 0) {
                            fileOutputStream.write(bt, 0, len);
                        }

                        fileOutputStream.flush();
                        fileOutputStream.close();
                        inputStream.close();


                        bitmap = BitmapUtil.decodeScaledBitmap(tempFile.getAbsolutePath(), outputWidth, outputHeight);//处理成小尺寸的
                        //对裁剪的图片进行修正
                        bitmap = BitmapUtils.rotateBitmap(bitmap, BitmapUtils.readPictureDegree(tempFile.getAbsolutePath()));

                        // The MediaStore entry is deleted only after decoding and rotation
                        // succeed; the cache file is kept and overwritten next time.
                        activity.getContentResolver().delete(cropUri, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.error_mobileimg), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CAMERA_CROP:
                try {
                    if (cropDialog.getCameraImageUri() != null) {
                        // The camera URI now holds the cropped image; it is decoded, then deleted
                        // through the content resolver.
                        bitmap = ImageUtils.getBitmapFromUri(activity, cropDialog.getCameraImageUri());
                        activity.getContentResolver().delete(cropDialog.getCameraImageUri(), null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.error_mobileimg), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                behindJudge = true;
                break;
        }
        if (behindJudge) return;
        // Reached after both crop branches and after a failed camera or album step: a bitmap goes
        // to the callback, otherwise the pick-error toast is shown.
        if (bitmap != null) {
            bitmapCallback.onBitmapReady(bitmap);
        } else {
            Toast.makeText(activity, activity.getString(R.string.error_pickimg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the cropped bitmap that onActivityResult produces for the two crop request codes.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap b);
    }

    /**
     * 显示裁剪弹窗
     */
    public void showCropDialog() {
        photoName = System.currentTimeMillis() + ".jpg";
        // Each call replaces the dialog, so later results use the camera URI of the dialog shown
        // most recently.
        cropDialog = new AvatarPickerDialog(activity, photoName, 1, 1, outputWidth, outputHeight);
        cropDialog.show();
    }
}

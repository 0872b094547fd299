/*
 * Shows a bottom action menu for an image, saves the image, and, when asked, looks for a QR code
 * in it. showImageMenu sorts the source into a remote URL or a base64 string and opens the dialog.
 * If decoding is wanted, it loads the bitmap off the main thread and decodes it with ZXing. A
 * found code is kept in the shared result field, and a message to decodeHandler adds a menu item
 * whose click opens the decoded text in a WebViewActivity. Saving goes through OkDownloader for
 * remote images, or writes the decoded base64 bitmap as a PNG.
 */
package com.zenbevia.android.module.image;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenbevia.android.activity.WebViewActivity;
import com.zenbevia.android.module.download.DownloadButtonHelper;
import com.zenbevia.android.module.download.MediaLibraryHelper;
import com.zenbevia.android.ui.webview.ActionBottomDialog;
import com.zenbevia.android.util.common.BitmapUtils;
import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.Logger;
import com.zenbevia.android.util.okgo.OkDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class QrCodeImageHandler {
    /**
     * A new dialog is created on each showImageMenu call, and decodeHandler adds the QR item to
     * whichever dialog was created last.
     */
    private ActionBottomDialog menuDialog;
    /**
     * hasResult and result are written by decoder threads and read later on the handler's thread,
     * when the message or a click arrives.
     */
    private boolean hasResult;
    private Result result;
    /**
     * This must be an Activity, because showImageMenu casts it in order to check isFinishing.
     */
    private Context context;

    public QrCodeImageHandler(Context context) {
        this.context = context;
    }

    /**
     * Decodes on a new thread so that ZXing's work stays off the caller's thread. Only a
     * successful decode posts message 0, so a failed decode leaves the menu unchanged.
     */
    private void decodeBitmapAsync(final Bitmap bitmap) {
        new Thread() {
            @Override
            public void run() {
                Logger.logMessage("bitmap:" + bitmap);
                result = decodeQrCode(bitmap);
                Logger.logMessage("result:" + result);
                if (result == null) {
                    hasResult = false;
                } else {
                    hasResult = true;
                    Logger.logMessage("result text:" + result.getText());
                }

                if (hasResult) {
                    decodeHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Fetches the image with a five-second connect timeout. Only an HTTP 200 is decoded; any other
     * status or exception ends with just a stack trace.
     */
    private void downloadAndDecode(final String imageUrl) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(imageUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        // decodeStream returns null for data it cannot read. decodeQrCode then
                        // returns null, and no item is added.
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        decodeBitmapAsync(bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler decodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (hasResult) {
                        menuDialog.addItem("识别图中二维码");
                    }
                    break;
            }
        }
    };

    /**
     * Scales the bitmap and copies its ARGB pixels into an int array; a 400×300 result gives
     * 120,000 entries. It then binarises the image and lets MultiFormatReader try its default
     * formats with TRY_HARDER. It returns null for a null bitmap, or when no code is found, a
     * checksum fails or the format is bad.
     */
    public static Result decodeQrCode(Bitmap backupBitmap) {
        if (backupBitmap != null) {
            Logger.logMessage("bimap:" + backupBitmap.getHeight() + ":" + backupBitmap.getWidth());
            backupBitmap = BitmapUtils.scaleBitmap(backupBitmap);
            int w = backupBitmap.getWidth();
            int h = backupBitmap.getHeight();
            int[] pixels = new int[w * h];
            backupBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            Reader reader = new MultiFormatReader();
            try {
                // 开启 TRY_HARDER 以提高识别率
                Map<DecodeHintType, Object> hints = new HashMap<>();
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                return reader.decode(binaryBitmap, hints);
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @SuppressLint("SdCardPath")
    private void saveBase64Image(String imgName, String result) {
        try {
            String imageData = result;
            // Cuts everything up to and including the 8-character marker ";base64,". For
            // "data:image/png;base64,AAAA" the marker starts at 14, so the data starts at 22 and
            // is "AAAA".
            if (result.contains(";base64,")) {
                imageData = result.substring(result.indexOf(";base64,") + 8);
            } else {
                imageData = result.substring(23);
            }

            Bitmap bitmap = CommonUtils.decodeBase64(imageData);
            // The file goes to /HQGQ/pic/ under shared external storage, named after imgName or
            // the current time in milliseconds, always with ".png".
            String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HQGQ/pic/";

            fileName = fileName + ((CommonUtils.isNotEmpty(imgName) ? imgName : System.currentTimeMillis()) + ".png");

            File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/HQGQ/pic/");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            File myCaptureFile = new File(fileName);
            myCaptureFile.createNewFile();

            FileOutputStream bos = new FileOutputStream(myCaptureFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } catch (Exception e) {
                myCaptureFile.delete();
                throw e;
            } finally {
                bos.close();
            }

            // Registering the file with the media store makes it visible to gallery apps.
            MediaLibraryHelper.addToMediaStoreAndScan(context, myCaptureFile, myCaptureFile.getAbsolutePath());
            CommonUtils.showToast(context, "图片已保存至" + "HQGQ/pic/" + "文件夹");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadAndSaveImage(final String imageUrl) {
        new Thread() {
            @Override
            public void run() {
                // The downloaded image lands in the app's own external Pictures folder under
                // HQGQ/pic, not in the shared folder that saveBase64Image uses.
                String localFileName = DownloadButtonHelper.buildLocalName("/HQGQ/pic/", imageUrl);
                OkDownloader.downloadWithExtension(context, imageUrl, new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/HQGQ/pic/"), localFileName, new OkDownloader.DownloadCallback() {
                    @Override
                    public void onError(Exception exception) {
                        exception.printStackTrace();
                        // A failure is only logged and reported through MobclickAgent. The user
                        // sees no message.
                        MobclickAgent.reportError(context, exception);
                    }

                    @Override
                    public void onProgress(float percent, long kbReadTotal) {

                    }

                    @Override
                    public void onFinished(String localFile) throws Exception {
                        File myCaptureFile = new File(localFile);
                        MediaLibraryHelper.addToMediaStoreAndScan(context, myCaptureFile, myCaptureFile.getAbsolutePath());
                        // The toast is posted through saveHandler, so it is shown on that
                        // handler's thread rather than on the download callback's thread.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        saveHandler.sendMessage(msg);
                    }
                }, imageUrl);
            }
        }.start();
    }

    /**
     * A string starting with "http" is type 1 and is downloaded. One containing ";base64," is type
     * 2 and is decoded in memory. Anything else is type 0, for which neither saving nor decoding
     * does anything.
     */
    public void showImageMenu(final String imgUrl, boolean needDecode) {
        final int imageFrom;
        if (imgUrl.startsWith("http") || imgUrl.startsWith("https")) {
            imageFrom = 1;
        } else {
            if (imgUrl.contains(";base64,")) {
                imageFrom = 2;
            } else {
                imageFrom = 0;
            }
        }

        // A finishing activity gets no dialog, so no decoding is started either.
        if (!((Activity) context).isFinishing()) {
            menuDialog = new ActionBottomDialog(context);
            menuDialog.show();
            menuDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // Without write-storage permission the save is refused with a toast,
                            // and the dialog still closes.
                            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            if (!EasyPermissions.hasPermissions(context, perms)) {
                                CommonUtils.showToast(context, "缺少存储权限，无法保存图片");
                                break;
                            }
                            if (imageFrom == 1) {
                                downloadAndSaveImage(imgUrl);
                            } else if (imageFrom == 2) {
                                saveBase64Image(String.valueOf(System.currentTimeMillis()), imgUrl);
                            }
                            break;
                        // Position 1 exists only after decodeHandler has added the QR item, which
                        // happens only once result is non-null.
                        case 1:
                            Logger.logMessage("result:" + result.getText());
                            // Comparing simple class names lets a WebViewActivity load the decoded
                            // text in place. Any other context starts a new WebViewActivity.
                            if (context.getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                                ((WebViewActivity) context).loadUrl2(result.getText());
                            } else {
                                WebViewActivity.start(context, result.getText(), "识别二维码");
                            }
                            break;
                    }
                    menuDialog.dismiss();
                }
            });

            if (needDecode) {
                if (imageFrom == 1) {
                    downloadAndDecode(imgUrl);
                } else if (imageFrom == 2) {
                    String imageData = imgUrl;
                    if (imgUrl.contains(";base64,")) {
                        imageData = imgUrl.substring(imgUrl.indexOf(";base64,") + 8);
                    } else {
                        imageData = imgUrl.substring(23);
                    }

                    Bitmap bitmap = CommonUtils.decodeBase64(imageData);
                    decodeBitmapAsync(bitmap);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CommonUtils.showToast(context, "图片已保存至" + "HQGQ/pic/" + "文件夹");
                    break;
                case 2:
                    CommonUtils.showToast(context, "暂未开发！");
                    break;
            }
        }
    };
}

/*
 * Deletes and measures the app's cache folders under its files and cache directories, and prepares
 * an entry on external storage. clearAppCache removes the crash, network, web and apk folders,
 * clears the image loader cache, empties the video cache folder except .nomedia entries, and
 * clears the network library's database. getCacheSize sums six folders and formats the total.
 * replaceFile deletes and then recreates a named entry under a path on external storage.
 */
package com.zenbevia.android.moudle.cache;

import android.content.Context;
import android.os.Environment;

import com.zenbevia.android.util.common.CommonUtils;
import com.zenbevia.android.util.common.FileUtils;
import com.zenbevia.android.util.imageloader.ImageLoader;
import com.zenbevia.android.util.okgo.NetworkHelper;

import java.io.File;

public class CacheCleaner {

    static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void clearAppCache(Context context) {
        //清理崩溃日志
        CommonUtils.deleteDir(new File(context.getFilesDir(), "/HQGQ/crash/"));
        //清理网络缓存
        CommonUtils.deleteDir(new File(context.getCacheDir(), "/HQGQ/cache/net/"));
        // 清理网页缓存
        CommonUtils.deleteDir(new File(context.getFilesDir(), "/web"));
        //清理apk缓存
        CommonUtils.deleteDir(new File(context.getCacheDir(), "/HQGQ/apk/"));
        ImageLoader.getInstance().clearCache(context);

        // getCacheSize counts the img folder instead of this one.
        clearTxVodCache(context);
        /**
         * okgo 网络缓存
         */
        NetworkHelper.clearDatabase();
    }

    public static void clearTxVodCache(Context context){
        // Only this folder's direct children are removed, and the folder itself is kept.
        // File.delete leaves any non-empty subdirectory in place.
        File file = new File(context.getCacheDir(), "/HQGQ/cache/txcache/txvodcache/");
        // A missing path or a plain file fails isDirectory, and list can return null, so both
        // cases do nothing.
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children!=null) {
                for (int i = 0; i < children.length; i++) {
                    // 过滤掉媒体自动扫描文件，
                    if (children[i].contains(".nomedia")) {
                        continue;
                    }
                    // The result of delete is not checked, so a file that cannot be removed is
                    // skipped silently.
                    new File(file, children[i]).delete();
                }
            }
        }
    }

    public static String getCacheSize(Context context) {
        // A long accumulator lets the six sizes add up past the int range without overflowing.
        long size = 0;
        //崩溃日志大小
        size += CommonUtils.getDirSize(context.getFilesDir().getAbsolutePath() + "/HQGQ/crash/");
        //网络缓存大小
        size += CommonUtils.getDirSize(context.getCacheDir().getAbsolutePath() + "/HQGQ/cache/net/");
        // 网页缓存大小
        size += CommonUtils.getDirSize(context.getFilesDir().getAbsolutePath() + "/web");
        //图片缓存大小
        size += CommonUtils.getDirSize(context.getCacheDir().getAbsolutePath() + "/HQGQ/cache/img/");
        //apk缓存大小
        size += CommonUtils.getDirSize(context.getCacheDir().getAbsolutePath() + "/HQGQ/apk/");
        //视频缓存大小
        size += CommonUtils.getDirSize(context.getCacheDir().getAbsolutePath() + "/HQGQ/cache/txcache/txvodcache/");
        // The sum of the six directories is formatted as text.
        return CommonUtils.formatSize(size);
    }

    public static void replaceFile(String path, String fileName) {
        FileUtils fileUtils = new FileUtils();
        // Nothing is created or deleted when external storage is not mounted.
        if (FileUtils.isExternalStorageMounted()) {
            if (!fileUtils.existsInRoot(path)) {
                fileUtils.createDirectoryInRoot(path);
            }
            // An existing entry is deleted first, so createSubDirectory then runs on the same
            // parent and name with nothing already there.
            if (fileUtils.exists2(fileUtils.getStorageRoot() + path + "/" + fileName)) {
                FileUtils.deletePath(fileUtils.getStorageRoot() + path + "/" + fileName);
            }
            fileUtils.createSubDirectory(fileUtils.getStorageRoot() + path, fileName);
        }
    }

}

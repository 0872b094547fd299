/*
 * Picks one cached music-box ad file by reducing a numeric string modulo the number of cached
 * files. Returns null when the string is empty or nothing is cached.
 */
package com.zenbevia.android.module.boxad;

import android.content.Context;

import com.zenbevia.android.util.common.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * @desc 类介绍： 音乐盒的广告
 */

public class MusicAdPicker {
    /**
     * @param context   Activity
     * @param randomNum 随机数
     * @return mAddadFile
     */
    public static File getMusicAdFile(Context context, String randomNum) {
        File mAddadFile = null;
        ArrayList<File> arrayList = MusicAdCache.getCachedFiles(context);
        if (CommonUtils.isNotEmpty(randomNum) && arrayList != null && arrayList.size() > 0) {
            // 缓存文件个数
            int index = arrayList.size();
            // 这是 randomNum 在缓存文件的索引
            int i = Integer.valueOf(randomNum) % index;
            // Example: "7" with three cached files gives 7 % 3 = 1, the second-oldest file. A
            // non-numeric string makes Integer.valueOf throw NumberFormatException.
            mAddadFile = arrayList.get(i);
        }
        return mAddadFile;
    }
}

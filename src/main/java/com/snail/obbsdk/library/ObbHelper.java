/*
 * Static checks that the main or patch expansion file for a given version exists with exactly the
 * expected size. Both delegate file naming and the size comparison to the expansion downloader
 * helpers.
 */
package com.snail.obbsdk.library;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

/**
 * Obb相关操作类
 */
public class ObbHelper {

    /**
     * 验证主obb文件是否存在
     *
     * @return true 表示存在 false 表示不存在或者Obb大小不正确
     */
    public static boolean isMainExpansionFileExists(Context context, long mainFileSize
            , int obbVersion) {
        // The boolean picks the main (true) or patch (false) file name for this version.
        String fileName = Helpers.getExpansionAPKFileName(context, true, obbVersion);
        // The final false leaves a file of the wrong size in place instead of deleting it; the
        // method still reports it as missing.
        boolean fileExist = Helpers.doesFileExist(context, fileName, mainFileSize, false);
        if (!fileExist) {
            return false;
        }
        return true;
    }

    /**
     * 验证补丁obb文件是否存在
     *
     * @return true 表示存在 false 表示不存在或者Obb大小不正确
     */
    public static boolean isPatchExpansionFileExists(Context context, long patchFileSize
            , int obbVersion) {
        String fileName = Helpers.getExpansionAPKFileName(context, false, obbVersion);
        boolean fileExist = Helpers.doesFileExist(context, fileName, patchFileSize, false);
        if (!fileExist) {
            return false;
        }
        return true;
    }


}

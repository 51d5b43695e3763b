/*
 * Finds writable storage roots and a per-app storage directory, and reports the total size of the
 * chosen volume. getExtSDCardPaths combines the primary external storage directory with writable
 * mount points parsed from the output of the `mount` command. getOtherPath takes the first of
 * these, and getDiskDir, getRootSDPath and getAllMemorySize fall back to it when primary storage
 * is not usable. Two static fields carry state between calls: _gameSDCardPath caches the computed
 * directory, and _workable is cleared by getOtherPath when no path is found. CheckWorkable reports
 * that flag, so it only reflects lookups that ran before it.
 */
package com.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.sdk.define.PlatFromDefine;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SDCardScanner {

    /**
     * Holds the result of getDiskDir. The == check there matches only while this field still holds
     * its initial "" literal, so the path is computed on the first call and reused afterwards.
     */
    private static  String _gameSDCardPath = "";
    /**
     * Starts true and is only ever set to false, by getOtherPath; nothing in this class sets it
     * back to true.
     */
    private static boolean _workable = true;
    private SDCardScanner(){
        
    }

    /**
     * Returns candidate storage roots with the primary external directory first, followed by
     * writable mount points read from `mount`. The list is empty when neither source yields a
     * usable path.
     */
    private static List<String> getExtSDCardPaths(){
        List<String> paths = new ArrayList<String>();
        String extFileStatus= Environment.getExternalStorageState();
        File extFile = Environment.getExternalStorageDirectory();

        // Primary storage is included only if it is mounted, is an existing directory and is
        // writable; its path is also used below to avoid adding it twice.
        if (extFileStatus.equals(Environment.MEDIA_MOUNTED)
                && extFile.exists() && extFile.isDirectory()
                && extFile.canWrite()) {
            paths.add(extFile.getAbsolutePath());
        }

        Process proc = null;
        BufferedReader mountReader = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec("mount");
            InputStream sInputStream = proc.getInputStream();
            InputStreamReader sInputStreamReader = new InputStreamReader(sInputStream);
            mountReader = new BufferedReader(sInputStreamReader);
            String line;
            while ((line = mountReader.readLine()) != null) {

                // Only lines mentioning fat, fuse or storage are considered, and the mount point
                // is the second space-separated column: "/dev/fuse /storage/sdcard1 fuse rw"
                // yields "/storage/sdcard1".
                if (line.contains("fat") || line.contains("fuse")|| line.contains("storage")) {
                    String columns[] = line.split(" ");
                    if (columns != null && 1 < columns.length) {

                        // These words are matched anywhere in the line, including the device and
                        // options columns, so a line such as "... /storage/sdcard1 ... data..." is
                        // skipped even though its mount point is fine.
                        if (line.contains("secure") || line.contains("asec")
                                || line.contains("firmware")
                                || line.contains("shell")
                                || line.contains("obb")
                                || line.contains("legacy")
                                || line.contains("data")) {
                            continue;
                        }
                        String path = columns[1];
                        if (path.contains("/")&&!path.contains("data")&&!path.contains("Data")) {

                            File mountRoot = new File(path);

                            // Keeps only existing, writable directories and drops the primary path
                            // that was already added above.
                            if (mountRoot != null
                                    && mountRoot.exists()
                                    && mountRoot.isDirectory()
                                    && mountRoot.canWrite()
                                    && !path.equals(extFile.getAbsolutePath())) {

                                paths.add(path);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // If starting or reading the process fails, the error is logged and the paths gathered
            // so far are still returned.
            e.printStackTrace();
        } finally {
            // The reader is closed and the child process destroyed on every exit path, so neither
            // outlives the call.
            if (mountReader != null) {
                try {
                    mountReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
        return paths;
    }


    /**
     * A file is deleted directly, and a directory is deleted only if it has no entries when
     * visited. For a directory that has entries, its children are processed recursively and the
     * directory itself is left in place during this call.
     */
    public static void deletResFile(File file){
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFile.length; i++) {
                deletResFile(childFile[i]);
            }
        }
    }
    
    /**
     * Returns a path ending in "/", computed once and then cached. With storage mounted, it uses
     * the app's external files directory from PlatFromDefine's context. Otherwise, or if that
     * lookup throws, it uses getOtherPath() plus a fixed subfolder plus the package name with dots
     * changed to underscores: "com.sdk.game" becomes ".../com_sdk_game/".
     */
    public static String getDiskDir(){
        if(_gameSDCardPath=="") {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                if (!(Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState()))
                        && Environment.isExternalStorageRemovable()) {
                    _gameSDCardPath = Environment.getExternalStorageDirectory()
                            .toString()
                            + "/TorteTro/"
                            + PlatFromDefine.getPackageName().replace(".", "_")
                            + "/";
                } else {
                    // getExternalFilesDir can return null when storage is unavailable; getPath
                    // then throws, and the catch below switches to the scanned mount path.
                    try {
                        _gameSDCardPath = PlatFromDefine.getContext()
                                .getExternalFilesDir("").getPath()
                                + "/";
                    }catch(Exception e){
                        _gameSDCardPath = getOtherPath() + "/TorteTro/"+
                                PlatFromDefine.getPackageName()
                                        .replace(".", "_") + "/";
                    }
                }
            } else {
                _gameSDCardPath = getOtherPath()+"/TorteTro/"+
                        PlatFromDefine.getPackageName().replace(".", "_")+"/";
            }
        }
        return _gameSDCardPath;
    }
    
    
    /**
     * Selects the volume that getAllMemorySize measures: 0 is mounted primary external storage, 1
     * is the data directory, and 2 is used only when the data directory is null.
     */
    private static int getUsedSDNo(){
        int SDcardNo = 3;
        
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            SDcardNo = 0;
        }else if(Environment.getDataDirectory()!=null){
            SDcardNo = 1;
        }else{
            SDcardNo = 2;
            
        }
                
        return  SDcardNo;
    }

    
    /**
     * Returns the total size of the selected volume in whole megabytes as a string, or null if any
     * step throws.
     */
    public static String getAllMemorySize(){
        String Size= null;
        try {
            int curSDcardNo = getUsedSDNo();
            
            String path = null;
            switch (curSDcardNo) {

            case 0:
                path = Environment.getExternalStorageDirectory().getPath();
                break;
            case 1:
                path = Environment.getDataDirectory().getPath();
                break;
            case 2:
                if(getOtherPath().equals("")){
                    path =null;
                }else{
                    path = getOtherPath();
                }
                break;
            default:
                break;
            }
            StatFs statFs = new StatFs(path);
            long Blocksize = statFs.getBlockSize();
            long BlockCount = statFs.getBlockCount();
            // Both factors are longs, so the product does not overflow int. For example, 4096
            // bytes × 1,000,000 blocks / 1024 = 4,000,000 KB, and /1024 = 3906 MB after
            // truncation.
            long Block = Blocksize*BlockCount/1024;
            long Total = Block/1024;
            Size = Total+"";
            
        } catch (Exception e) {
            Log.i("jy_oversea", "getAllMemorySize is Error");
        }

        return Size;
    }


    /**
     * Returns the first scanned storage path, or null. A null result also clears _workable, which
     * a later CheckWorkable call reports.
     */
    public static String getOtherPath(){

        List<String> PathList = SDCardScanner.getExtSDCardPaths();

        String otherPath =null;
        if(PathList!=null && PathList.size()>0){
            otherPath =  SDCardScanner.getExtSDCardPaths().get(0);
        }
        if(otherPath == null){
            _workable = false;
        }
        return otherPath;
    }
    

    /**
     * Shows a dialog only if a context is given and an earlier lookup cleared _workable. Its texts
     * are string resources looked up by name in the app's package, and confirming it exits the
     * process. show() does not block, so the flag is returned before the user answers.
     */
    public  static boolean CheckWorkable(Context context){
        if(context!=null&&_workable==false){
            
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            
            builder.setMessage(context.getResources().getIdentifier("prompt_message",
                            "string", context.getPackageName()));
            
            builder.setPositiveButton(context.getResources().getIdentifier("confirm_message", 
                    "string", context.getPackageName())
                    , new DialogInterface.OnClickListener() {
                
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
            builder.show();
        }
        
        
        return _workable;
    }
    
    /**
     * Returns the primary external storage path when it is mounted and not removable. In every
     * other case it returns getOtherPath(), which may clear _workable.
     */
    public  static String getRootSDPath(){
        String root_sd_dir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (Environment.isExternalStorageRemovable()) {
                root_sd_dir = SDCardScanner.getOtherPath();
            } else {
                try {
                    root_sd_dir = Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath();
                }catch(Exception e){
                    root_sd_dir = SDCardScanner.getOtherPath();
                }
            }
        } else {
            root_sd_dir = SDCardScanner.getOtherPath();
        }
        
        return root_sd_dir;
    }
    

}

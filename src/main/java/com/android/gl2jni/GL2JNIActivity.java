/*
 * Hosts the game. onCreate initialises AnySDK, requests permissions and stores this activity in
 * PlatFromDefine. If the disk directory from SDCardScanner is usable, it then copies bundled files
 * there when the version changes, loads the native libraries from it, reads config.ini for data
 * collection, log upload, debug and language settings, and builds the GL view. The GL2JNIView and
 * the static EventAxis exist only after that path completes, so the lifecycle and input overrides
 * null-check them. The static path getters rely on onCreate having set obbPath and the stored
 * activity, and onDestroy ends the process.
 */
package com.android.gl2jni;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.sdk.NxModulesMgr;
import com.sdk.collect.DataActionCollect;
import com.sdk.collect.DataAdCollect;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNISupport;
import com.sdk.utils.IniReader;
import com.sdk.utils.MobileDeviceInfo;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.SharedPrefsUtil;
import com.sdk.utils.SnailLanguage;
import com.sdk.utils.subao.SubaoSDKUtil;
import com.snail.SnailApp;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.collect.crash.CrashLog;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.SnailUtil;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.base.AnySDKActivity;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.galmeNix.FileUtils;
import com.galmeNix.LibraryManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GL2JNIActivity extends AnySDKActivity {
    /**
     * Request code sent with the permission request in newRequest; onRequestPermissionsResult only
     * forwards it to the superclass.
     */
    private static final int SNAIL_PERMISSIONS_REQUEST = 100;
    /**
     * Set in onCreate; getObbPackagePath builds its result from it, so that getter needs onCreate
     * to have run first.
     */
    private static File obbPath;
    /**
     * Base names of the native libraries; loadSOLibrarys and deleteSOLibrarys turn each into
     * lib<name>.so, e.g. fmod becomes libfmod.so, and they are loaded in array order.
     */
    private final String[] _soLibs = new String[]{"fmod", "fmodstudio", "snail_real_audio_client", "fm_main"};
    private final String[] permission = new String[]{
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Stays null until InitGL2View runs, which is skipped when the storage check fails or the disk
     * config.ini cannot be read, hence the null checks in the lifecycle overrides.
     */
    private GL2JNIView mView;

    /**
     * Static instance created at the end of InitGL2View; onGenericMotionEvent feeds it only when
     * it is non-null.
     */
    public static EventAxis m_Axis;

    /**
     * Returns a non-empty path only for the android_overseas_en channel, using the expansion-file
     * name main.<versionCode>.<package>.obb; e.g. version code 12 and package a.b give
     * <obbDir>/main.12.a.b.obb. Any other or missing channel yields an empty string.
     */
    public static String getObbPackagePath() {
        String path = "";
        String channelName = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
        if (channelName != null && channelName.equals("android_overseas_en")) {
            path = obbPath.toString() + File.separator + "main." + AppInfo.getAppVersionCode() + "." + AppInfo.getAppPackage() + ".obb";
        }
        Log.i("jy_oversea", "[GL2JNIActivity] getObbPackagePath:" + path);
        return path;
    }

    public static String getSetUpPath() {
        String diskPath = SDCardScanner.getDiskDir();
        Log.i("jy_oversea", "getSetUpPath:" + diskPath);
        return diskPath;
    }

    /**
     * This and getPackagePath read the activity stored by onCreate, so they need onCreate to have
     * run; they return the APK's code path and resource path respectively.
     */
    public static String getSysPackagePath() {
        return PlatFromDefine.getmGameActivity().getPackageCodePath();
    }

    public static String getPackagePath() {
        String packagePath = PlatFromDefine.getmGameActivity().getPackageResourcePath();
        Log.i("jy_oversea", "getPackagePath:" + packagePath);
        return packagePath;
    }

    public static void OnStep(float dt) {
    }

    public static void closeScreenKeepOn() {
    }

    public static void openScreenKeepOn() {
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i("jy_oversea", "onStart");
        DataActionCollect.collectOnStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.i("jy_oversea", "onRestart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("jy_oversea", "onStop");
        // SubaoSDKUtil is notified before the view stops; the view call is guarded because
        // InitGL2View may not have run.
        SubaoSDKUtil.getInstance().onStop();
        DataActionCollect.collectOnStop();
        if (mView != null) {
            mView.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("jy_oversea", "onPause");
        // SubaoSDKUtil pauses before the GL view, the reverse of onResume, where the view resumes
        // first.
        SubaoSDKUtil.getInstance().onPause();
        if (mView != null) {
            mView.onPause();
        }
    }

    @Override
    public void onResume() {
        Log.i("jy_oversea", "onResume");
        super.onResume();
        if (mView != null) {
            mView.onResume();
        }
        SubaoSDKUtil.getInstance().onResume();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,    Intent data) {
        Log.i("jy_oversea", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request from newRequest is left entirely to the superclass; onCreate never waits for
        // this result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    @Override
    public void onNewIntent(Intent intent) {
        Log.i("jy_oversea", "onNewIntent");
        super.onNewIntent(intent);
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the navigation bar again on each focus gain; losing focus does nothing.
        if (hasFocus) {
            MobileDeviceInfo.hideNavbar();
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        Log.i("jy_oversea", "onGenericMotionEvent");
        // Events reach EventAxis only once InitGL2View has created it; every event is still passed
        // to super and its result returned.
        if (m_Axis != null) {
            m_Axis.CheckChange(event);
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != mView) {
            mView.changeLayoutParamsSize();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("jy_oversea", "[GL2JNIActivity] onCreate");
        // AnySDK is initialised first, with an empty logout callback, so a channel account logout
        // triggers nothing here.
        AnySDK.init(this, new InitCallback() {
            @Override
            public void onChannelAccountLogout(InitCallbackParam callbackParam) {
            }
        });
        // The permission request is asynchronous; the rest of onCreate runs without waiting for
        // the user's answer.
        newRequest();
        obbPath = getBaseContext().getObbDir();
        // Passing the flag as both value and mask sets only that bit and leaves the other window
        // flags unchanged.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must precede the static path getters and initExceptionCatcher, which read the activity
        // back from PlatFromDefine.
        PlatFromDefine.setmGameActivity(this);
        PlatFromDefine.setFirstLaunch(true);
        MobileDeviceInfo.hideNavbar();
        NxModulesMgr.Init();

        SnailApp.setContext(this.getApplicationContext());

        // If the disk directory is not usable, super.onCreate still runs but nothing below does:
        // no files, libraries, config, view or JNI handler, so mView and m_Axis stay null.
        if (!SDCardScanner.CheckWorkable(this)) {
            Log.i("jy_oversea", "SDCardScanner CheckWorkable: false");
            super.onCreate(savedInstanceState);
            return;
        }
        // CopyFilesFromAPK deletes the old library copies on a version change and copies the
        // listed assets to the disk directory; loadSOLibrarys then reads the libraries from its
        // dll folder.
        CopyFilesFromAPK();
        loadSOLibrarys();

        try {
            // Reads the config.ini in the disk directory; an IOException jumps past everything up
            // to startPush, including the exception catcher and the view.
            IniReader iniReaderpro = new IniReader(this, SDCardScanner.getDiskDir() + "config.ini", false);
            String datacollect_url = iniReaderpro.getValue("DataCollect", "url");
            String action_url = iniReaderpro.getValue("DataCollect", "action_url");
            initDataCollect(PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID),
                    PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID), datacollect_url, action_url);

            PlatFromDefine.getLogConfig().setAndroidNativeDumpFile(
                    iniReaderpro.getValue("native_dump", "upload_file_address")
            );
            PlatFromDefine.getLogConfig().setAndroidNativeDumpServer(
                    iniReaderpro.getValue("native_dump", "exception_address")
            );
            PlatFromDefine.getLogConfig().setGameLogFile(
                    iniReaderpro.getValue("UpdateErrRep", "upload_file")
            );
            PlatFromDefine.getLogConfig().setGameLogServer(
                    iniReaderpro.getValue("UpdateErrRep", "upload_addr")
            );
            PlatFromDefine.getLogConfig().setGoogleDumpFile(iniReaderpro.getValue("BreakPad", "BreakPadURL"));
            PlatFromDefine.getLogConfig().setGoogleDumpLog(iniReaderpro.getValue("BreakPad", "BreakPadLog"));
            // Only the exact string true enables debug mode; a missing key or any other value,
            // such as TRUE, disables it.
            if ("true".equals(iniReaderpro.getValue("Base", "PlatformIsdebug"))) {
                PlatFromDefine.setPlatformIsdebug(true);
            } else {
                PlatFromDefine.setPlatformIsdebug(false);
            }
            // Same rule as PlatformIsdebug, with an explicit null check in place of a
            // constant-first equals.
            if (iniReaderpro.getValue("Base", "SuBaoSDKIsOpend") != null &&
                    iniReaderpro.getValue("Base", "SuBaoSDKIsOpend").equals("true")) {
                PlatFromDefine.set_suBaoSDKIsOpend(true);
            } else {
                PlatFromDefine.set_suBaoSDKIsOpend(false);
            }

            try {
                // With a system count, that many language entries are read, and
                // SnailLanguage.getLocal runs only if no languageIndex is saved yet. Without a
                // count, the configured system language overwrites languageIndex on each launch.
                // The saved value, defaulting to en, is then applied.
                if (null != iniReaderpro.getValue("system", "count")) {
                    // A non-numeric count throws NumberFormatException, caught below; that skips
                    // updateLanguage but not the steps after this block.
                    PlatFromDefine.setLocalLanguages(iniReaderpro.getListValues("system", Integer.valueOf(iniReaderpro.getValue("system", "count"))));
                    if (!SharedPrefsUtil.isExit(GL2JNIActivity.this, "languageIndex")) {
                        SnailLanguage.getLocal(this, PlatFromDefine.getLocalLanguages());
                    }
                } else {
                    SharedPrefsUtil.putValue(GL2JNIActivity.this, "languageIndex", iniReaderpro.getValue("system", "language"));
                }
                updateLanguage(SharedPrefsUtil.getValue(this, "languageIndex", "en"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            initExceptionCatcher();
            InitGL2View();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        startPush();
        // Runs even when config.ini failed to load, but not when the storage check failed.
        JNISupport.InitJniHandler(this.getMainLooper());
        // On this path super.onCreate runs last, after the content view has been set.
        super.onCreate(savedInstanceState);
    }

    public void onDestroy() {
        Log.i("jy_oversea", "onDestroy");
        super.onDestroy();
        // Kills the whole process after the superclass teardown, so native state and static fields
        // such as m_Axis and obbPath do not carry over to a later launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBackPressed() {
        Log.i("jy_oversea", "onBackPressed");
        // super is not called, so the parent classes' default back handling does not run; the key
        // is only forwarded as a named message through JNISupport.
        JNISupport.SendCallJNIMessage("PLATFORM_CALLBACK_GAME_ON_BACKPRESSED");
    }

    /**
     * Sets the activity and initialises collection with the game id, channel id and the two URLs
     * before recording the launch. Activation, plus ad event 2, is sent only while
     * IsCollectActivation reports false.
     */
    private void initDataCollect(String GameId, String ChannelId, String data_url, String action_url) {
        DataActionCollect.setActivity(this);
        DataActionCollect.dataCollectionInit(GameId, ChannelId, data_url, action_url);

        DataActionCollect.collectLaunch();
        if (DataActionCollect.IsCollectActivation() == false) {
            DataActionCollect.collectActivation();
            DataAdCollect.AdEvent(2, "");
        }
    }

    /**
     * Loads each library from <diskDir>dll/, e.g. <diskDir>dll/libfm_main.so, passing
     * LibraryManager the full path, the file name and the base name.
     */
    private void loadSOLibrarys() {
        for (int i = 0, n = _soLibs.length; i < n; i++) {
            String SOName = "lib" + _soLibs[i] + ".so";
            LibraryManager.loadFromSdCard(this, SDCardScanner.getDiskDir() + "dll/" + SOName, SOName, _soLibs[i]);
        }
    }

    /**
     * Removes both copies of each library: the one in the app-private libs directory from getDir,
     * and the one under the disk dll folder.
     */
    private void deleteSOLibrarys() {
        for (int i = 0, n = _soLibs.length; i < n; i++) {
            File soFile = getDir("libs", Context.MODE_PRIVATE);
            File file = new File(soFile, "lib" + _soLibs[i] + ".so");
            if (file.exists()) {
                file.delete();
            }
        }

        for (int i = 0, n = _soLibs.length; i < n; i++) {
            FileUtils.deleteFile(SDCardScanner.getDiskDir() + "dll/lib" + _soLibs[i] + ".so");
        }
    }

    private void CopyFilesFromAPK() {
        String diskPath = SDCardScanner.getDiskDir();

        // so.tmp is deleted on every launch, before the version check, so it is cleared even when
        // no copying happens.
        File delSoTempFile = new File(diskPath + "so.tmp");
        if (delSoTempFile.exists()) {
            delSoTempFile.delete();
        }
        // Returns here when the disk version.ini matches the bundled one, leaving the existing
        // files and libraries untouched.
        if (!isFristRun()) {
            return;
        }
        // Old library copies are removed before the space check, on any version change.
        deleteSOLibrarys();
        try {
            // ResourceSize comes from config.ini read by bare name with the flag true, while
            // onCreate reads the disk-path copy with false.
            IniReader iniReader = new IniReader(this, "config.ini", true);
            String value = iniReader.getValue("ResourceSize", "value");
            String resultMemory = SDCardScanner.getAllMemorySize();
            // A null total from SDCardScanner counts as 0. For example, a total of 500 against a
            // required 800 shows the dialog and copies nothing.
            long memory = 0;
            if (null != resultMemory) {
                memory = Long.valueOf(resultMemory);
            }
            long needMemory = Long.valueOf(value);
            if (memory < needMemory) {
                // Non-cancelable dialog whose only button finishes the activity; the return below
                // skips the copy, and onCreate carries on after this method returns.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("SD卡空间不足！")
                        .setCancelable(false)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        GL2JNIActivity.this.finish();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
                return;
            }
        } catch (IOException ex) {
            Log.i("jy_oversea", "config.ini 访问失败");
        }

        // ResFileList.dat is copied out first and then read line by line. Each trimmed, non-empty
        // line names an asset copied to the same relative path under the disk directory, e.g. "
        // data/a.bin " becomes <diskDir>data/a.bin.
        FileUtils.assetToFile(this, "ResFileList.dat", diskPath + "ResFileList.dat");
        List<String> list = FileUtils.readFileToList(diskPath + "ResFileList.dat");
        for (String assetFileName : list) {
            String resName = assetFileName.trim();
            if (TextUtils.isEmpty(resName))
                continue;
            FileUtils.assetToFile(this, resName, diskPath + resName);
        }
    }

    /**
     * Returns false only when the version in the disk version.ini equals the bundled one; e.g. 1.2
     * and 1.2 give false, 1.1 and 1.2 give true. A missing disk version, or an IOException reading
     * either file, also gives true.
     */
    private boolean isFristRun() {
        try {
            IniReader sdCardIniReader = new IniReader(this, SDCardScanner.getDiskDir() + "version.ini", false);
            String version = sdCardIniReader.getValue("app", "version");
            IniReader phoneIniReader = new IniReader(this, "version.ini", true);
            String phoneVersion = phoneIniReader.getValue("app", "version");
            if (version != null && version.equals(phoneVersion)) {
                return false;
            }
        } catch (IOException ex) {
            Log.i("jy_oversea", "SD卡上找不到文件，代表第一次运行");
        }
        return true;
    }

    private void InitGL2View() {
        // The view is created with the application context rather than this activity.
        mView = new GL2JNIView(getApplication());
        // Hands the asset manager to native code before the view is added.
        GL2JNILib.setasset(getAssets());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout framelayout = new FrameLayout(this);
        ViewGroup.LayoutParams edit_layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        framelayout.setLayoutParams(layoutParams);

        // MyEdit is linked to the GL view in both directions: it gets the view here, and the view
        // gets it through SetEditText.
        MyEdit edit = new MyEdit(this);
        edit.setLayoutParams(edit_layoutParams);
        edit.setCocos2dxGLSurfaceView(mView);

        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        framelayout.addView(edit);
        mView.SetEditText(edit);
        // Added after the edit box, so in the FrameLayout the GL view is drawn above it and fills
        // the whole frame.
        framelayout.addView(mView);
        setContentView(framelayout);
        mView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean b) {
                if (b) {
                    Log.i("jy_oversea", "gameViewfocus = " + b);
                    MobileDeviceInfo.hideNavbar();
                }

            }
        });
        // Compares root and view heights on every layout pass; e.g. a 1920-pixel root with a
        // 1200-pixel view gives 720, above the 100 threshold, and only a log line is written.
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int heightDiff = mView.getRootView().getHeight() - mView.getHeight();
                if (heightDiff > 100) {
                    Log.i("jy_oversea", "xxxxxxxxxxxxxx");
                }
            }
        });


        // Created last, so onGenericMotionEvent ignores events until the view setup has completed.
        m_Axis = new EventAxis();
    }


    private void startPush() {
        try {
            // Reads the push host, port and key from the disk config.ini; any exception is printed
            // and onCreate continues.
            IniReader iniReader = new IniReader(this, SDCardScanner.getDiskDir() + "config.ini", false);
            String pushHost = iniReader.getValue("snail_push", "pushHost");
            String pushPort = iniReader.getValue("snail_push", "pushPort");
            String pushApikey = iniReader.getValue("snail_push", "pushApikey");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the shared CatcherInfo with the game and channel metadata and a trace.log path in the
     * disk directory, then registers it with CrashLog against the activity stored in
     * PlatFromDefine.
     */
    private void initExceptionCatcher() {
        CatcherInfo catcherInfo = CatcherInfo.getInstance();

        catcherInfo.setGameId(PlatFromDefine.getMeta(MetaDefine.SNAIL_GAME_ID));
        catcherInfo.setChannelName(PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME));
        catcherInfo.setChannelID(PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_ID));
        catcherInfo.setGameFilePath(SDCardScanner.getDiskDir() + "trace.log");
        CrashLog.initExceptionCatcher(PlatFromDefine.getmGameActivity(), catcherInfo, false);
    }

    /**
     * Reads one string from this package's manifest meta-data; throws NameNotFoundException if the
     * package lookup fails.
     */
    private String getMetaData(String key) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        return appInfo.metaData.getString(key);
    }

    private void updateLanguage(String language) {
        SnailUtil.setSelectedLanguage(language);
    }

    private void newRequest() {
        Log.i("jy_oversea", "newRequest");
        ActivityCompat.requestPermissions(GL2JNIActivity.this, permission, SNAIL_PERMISSIONS_REQUEST);
    }

}

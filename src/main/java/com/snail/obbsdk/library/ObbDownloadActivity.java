/*
 * Full-screen activity that makes sure a main or patch expansion file of a given size and version
 * is present, and downloads it through the expansion downloader service when it is not. Callers
 * launch it through the two static start methods, which mark the intent. onCreate reads those
 * extras, hands the public key to the service class and checks the file. It then either finishes
 * at once or creates a client stub and starts the download, asking for storage permission first on
 * pre-KitKat devices. The stub connects in onStart and disconnects in onStop. Service callbacks
 * then drive a modal progress dialog, and completion ends the activity with RESULT_OK.
 */
package com.snail.obbsdk.library;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.vng.cuuam.R;

/**
 * 在应用启动第一个Activity中，检测资源是否存在，如果不存在，启动下载Activity
 */
public class ObbDownloadActivity extends FragmentActivity implements IDownloaderClient {

    /**
     * Modal dialog that shows the download state; it is created only when the service reports that
     * a download is needed.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Client stub that receives the service callbacks. It stays null when the file already exists,
     * so onStart and onStop skip connecting.
     */
    private IStub mDownloaderClientStub;
    /**
     * Proxy to the download service, set once the stub's connection is established.
     */
    private IDownloaderService mRemoteService;
    /**
     * Request code passed to startActivityForResult; the caller compares it in onActivityResult to
     * tell this result apart from others.
     */
    public static final int REQUEST_DOWNLOAD_OBB = 9032;

    /**
     * Intent extra keys: both start methods write all five, and onCreate reads them back.
     */
    private static final String MAIN_FILE = "main_file";
    private static final String FILE_SIZE = "file_size";
    private static final String FILE_VERSION = "file_version";
    private static final String FROM_START_METHOD = "from_start_method";
    private static final String PUBLIC_KEY = "public_key";


    /**
     * 启动主文件下载
     *
     * @param activity    activity
     * @param fileSize    文件大小
     * @param fileVersion Obb文件版本
     */
    public static void startMainObbDownload(Activity activity, long fileSize, int fileVersion
            , String publicKey) {
        // Must be launched for a result, because only download completion sets RESULT_OK; every
        // other exit leaves the caller with RESULT_CANCELED.
        Intent intent = new Intent(activity, ObbDownloadActivity.class);
        intent.putExtra(MAIN_FILE, true);
        intent.putExtra(FILE_SIZE, fileSize);
        intent.putExtra(FILE_VERSION, fileVersion);
        // Marker showing the intent came from a start method; without it onCreate finishes
        // immediately.
        intent.putExtra(FROM_START_METHOD, true);
        intent.putExtra(PUBLIC_KEY, publicKey);
        activity.startActivityForResult(intent, REQUEST_DOWNLOAD_OBB);
    }

    /**
     * 启动补丁文件下载
     *
     * @param activity    activity
     * @param fileSize    文件大小
     * @param fileVersion Obb文件版本
     */
    public static void startPatchObbDownload(Activity activity, long fileSize, int fileVersion
            , String publicKey) {
        Intent intent = new Intent(activity, ObbDownloadActivity.class);
        // Same extras as the main-file variant, except MAIN_FILE is false, which routes onCreate
        // to the patch-file check.
        intent.putExtra(MAIN_FILE, false);
        intent.putExtra(FILE_SIZE, fileSize);
        intent.putExtra(FILE_VERSION, fileVersion);
        intent.putExtra(FROM_START_METHOD, true);
        intent.putExtra(PUBLIC_KEY, publicKey);
        activity.startActivityForResult(intent, REQUEST_DOWNLOAD_OBB);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Intent intent = getIntent();
        // A launch without the marker closes the activity without setting a result.
        if (!intent.getBooleanExtra(FROM_START_METHOD, false)) {
            finish();
        } else {
            // A missing MAIN_FILE extra defaults to the main file; a missing size or version
            // defaults to 0.
            boolean isMainFile = intent.getBooleanExtra(MAIN_FILE, true);
            long fileSize = intent.getLongExtra(FILE_SIZE, 0);
            int fileVersion = intent.getIntExtra(FILE_VERSION, 0);
            String publicKey = intent.getStringExtra(PUBLIC_KEY);
            // The key is handed to the service class before the stub is created or the service is
            // started.
            ObbDownloaderService.setPublicKey(publicKey);

            if (isMainFile) {
                // A file that is present but has a different size counts as missing, so it is
                // downloaded again.
                boolean exists = ObbHelper.isMainExpansionFileExists(this, fileSize,
                        fileVersion);
                if (!exists) {
                    // The stub is created here so that the onStart that follows onCreate can
                    // connect it.
                    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                            ObbDownloaderService.class);
                    // Storage permission is requested only below KitKat; from KitKat on, writing
                    // the app's own OBB directory needs no permission.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                            && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 must match the check in onRequestPermissionsResult, which
                        // either resumes the download or finishes.
                        ActivityCompat.requestPermissions(this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    } else {
                        startDownloadObb();
                    }
                } else {
                    // The file is already present with the right size, so the activity finishes
                    // without a result and the caller sees RESULT_CANCELED.
                    finish();
                }
            } else {
                // The patch branch mirrors the main branch and differs only in which file name the
                // helper checks.
                boolean exists = ObbHelper.isPatchExpansionFileExists(this, fileSize,
                        fileVersion);
                if (!exists) {
                    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                            ObbDownloaderService.class);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                            && ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1
                        );
                    } else {
                        startDownloadObb();
                    }
                } else {
                    finish();
                }
            }
        }

    }

    /**
     * 开启下载服务下载
     */
    private void startDownloadObb() {
        // Builds a pending intent that reopens the app's launcher activity; the downloader
        // attaches it to its notification.
        try {
            //发送一个Intent给开始服务
            Intent launchIntent = ObbDownloadActivity.this.getPackageManager().
                    getLaunchIntentForPackage(
                            ObbDownloadActivity.this.getPackageName());
            Intent notifierIntent = new Intent();
            // Only the launcher component is copied; the action and category are set explicitly so
            // the intent matches a normal launcher start.
            notifierIntent.setComponent(launchIntent.getComponent());
            notifierIntent.setAction(Intent.ACTION_MAIN);
            notifierIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // From Android 12 (S) a pending intent must declare its mutability, so FLAG_IMMUTABLE
            // is used there; older versions use FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                    PendingIntent.getActivity(ObbDownloadActivity.this, 0,
                            notifierIntent, PendingIntent.FLAG_IMMUTABLE) :
                    PendingIntent.getActivity(ObbDownloadActivity.this, 0,
                            notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                    ObbDownloadActivity.this,
                    pendingIntent, ObbDownloaderService.class);
            // The dialog is built only when a download is needed, whether already running or newly
            // started; on NO_DOWNLOAD_REQUIRED no dialog is created.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                //表示下载服务正在进行
                initializeDownloadUI();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TAG", "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Pairs with the disconnect in onStop, so service callbacks arrive only while the activity
        // is started.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(this);
        }
        super.onStart();
    }


    @Override
    protected void onStop() {
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here avoids leaking its window if the activity is destroyed while
        // it is still showing.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request from onCreate (code 1) is handled. A denial, or an empty result
        // from a cancelled request, finishes without a result.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownloadObb();
            } else {
                //权限不足，直接退出
                finish();
            }
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        // Wraps the service's messenger, then registers this client's messenger so that state and
        // progress callbacks come back to this activity.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        //允许使用移动网络下载
        mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // Maps each state to a dialog message. Paused states and the SD-card-full state keep the
        // dialog open, while completion and the terminal failures close it.
        switch (newState) {
            case STATE_IDLE:
                mProgressDialog.setMessage(getString(R.string.state_idle));
                break;
            case STATE_FETCHING_URL:
                mProgressDialog.setMessage(getString(R.string.state_fetching_url));
                break;
            case STATE_CONNECTING:
                mProgressDialog.setMessage(getString(R.string.state_connecting));
                break;
            case STATE_DOWNLOADING:
                mProgressDialog.setMessage(getString(R.string.state_downloading));
                break;
            // Only completion sets RESULT_OK; the return skips the rest because the activity is
            // finishing.
            case STATE_COMPLETED:
                mProgressDialog.dismiss();
                setResult(RESULT_OK);
                finish();
                return;
            case STATE_FAILED_SDCARD_FULL:
                mProgressDialog.setMessage(getString(R.string.state_failed_sdcard_full));
                break;
            case STATE_PAUSED_ROAMING:
                mProgressDialog.setMessage(getString(R.string.state_paused_roaming));
                break;
            case STATE_PAUSED_BY_REQUEST:
                mProgressDialog.setMessage(getString(R.string.state_paused_by_request));
                break;
            case STATE_PAUSED_WIFI_DISABLED:
                mProgressDialog.setMessage(getString(R.string.state_paused_wifi_disabled));
                break;
            case STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
            // Both cellular-permission states show the same message; cellular download was already
            // allowed in onServiceConnected.
            case STATE_PAUSED_NEED_CELLULAR_PERMISSION:
                mProgressDialog.setMessage(getString(R.string.state_paused_wifi_unavailable));
                break;
            case STATE_PAUSED_SDCARD_UNAVAILABLE:
                mProgressDialog.setMessage(getString(R.string.state_paused_sdcard_unavailable));
                break;
            // Terminal failures finish without setting a result, so the caller receives
            // RESULT_CANCELED and can tell failure from success.
            case STATE_FAILED_UNLICENSED:
            case STATE_FAILED_CANCELED:
            case STATE_FAILED:
            case STATE_FAILED_FETCHING_URL:
                mProgressDialog.dismiss();
                finish();
                return;
            default:
                break;
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // Replaces the state text with overall bytes done out of the total, formatted by the
        // library helper; the next state change overwrites it.
        mProgressDialog.setMessage(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
    }

    /**
     * 初始化下载界面
     */
    private void initializeDownloadUI() {
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so back or a tap outside cannot dismiss it while the download runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setTitle(getString(R.string.notification_download_title));
        mProgressDialog.setMessage(getString(R.string.state_unknown));
        mProgressDialog.show();
    }

    public int getResId(String name, String type) {
        // Looks up a resource id by name and type in this app's package; it returns 0 when no such
        // resource exists.
        return getResources().getIdentifier(name, type, getPackageName());
    }
}

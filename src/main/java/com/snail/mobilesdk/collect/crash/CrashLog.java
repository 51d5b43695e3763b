/*
 * Installs Java and native crash capture, asks once for a phone number when a marker file says so,
 * and uploads crash, upgrade and log data. initExceptionCatcher reads the marker, shows the phone
 * dialog when the value is "0", and then always calls setupExceptionHandler. That method installs
 * JavaExceptionHandler and configures GoogleBreakpad with values from CatcherInfo. sendUpdateInfo
 * and sendJavaCrash build their metadata with getCrashJson, where type 2 adds Java crash detail.
 * Upload failures go to the caller's listener rather than being thrown.
 */
package com.snail.mobilesdk.collect.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.pelverel.googlebreakpad.GoogleBreakpad;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashLog {
    /**
     * Form field name under which the JSON metadata is posted.
     */
    private final static String UPLOAD_PARAMS = "params";
    public final static String TAG = "CrashLog";

    /**
     * Marker file in SC_PATH whose value "0" means the phone prompt is pending.
     */
    public final static String SC_FILE = "s_c";
    public final static String SC_PATH = "crash/";

    public static void initExceptionCatcher(Activity activity, CatcherInfo catcherInfo, boolean onlySubmitNumber) {
        // onlySubmitNumber controls only the dialog; the handlers below are installed either way.
        if (onlySubmitNumber) {
            // 1.先提交程序异常的时候收集玩家提交游戏电话
            String submit_number = FileUtil.readFrom(SC_PATH, SC_FILE);
            LogUtil.d(TAG, "readFromSC value is " + submit_number);

            // 文件中的判断是否需要提交reason
            if (!TextUtils.isEmpty(submit_number) && submit_number.equals("0")) {
                // Written before the dialog is shown, so the prompt appears at most once per "0"
                // marker, even if the user never answers.
                FileUtil.writeTo(SC_PATH, SC_FILE, "1");

                showSubmitPhoneNumberDialog(activity);
            }
        }

        // 2.注册捕捉错误
        setupExceptionHandler(catcherInfo);
    }

    /**
     * Values are joined into a form string as they are, without encoding, and null values appear
     * as "null". The channel and game values come from the CatcherInfo singleton, not from any
     * instance passed elsewhere.
     */
    public static void sendkartunToServer(String url, HttpUtil.HttpCallbackListener listener) {
        StringBuilder sb = new StringBuilder();
        sb.append("deviceType=").append(CommonUtil.getDeviceName())
                .append("&")
                .append("networkState=").append(CommonUtil.getNetworkType())
                .append("&")
                .append("channel=").append(CatcherInfo.getInstance().getChannelName())
                .append("&")
                .append("channelId=").append(CatcherInfo.getInstance().getChannelID())
                .append("&")
                .append("version=").append(CommonUtil.getAppVersion())
                .append("&")
                .append("lifespan=").append(CommonUtil.getLifeCycleId())
                .append("&")
                .append("gameId=").append(CatcherInfo.getInstance().getGameId());

        LogUtil.d(TAG, "sendkartunToServer sb is " + sb.toString());

        HttpUtil.post(url, sb.toString(), listener);
    }

    /**
     * An empty URL or path calls listener.onFailure at once and sends no request, so the listener
     * must not be null.
     */
    public static void uploadLogFile(String url, String log_path, String id_key, HttpUtil.HttpCallbackListener listener) {
        if(TextUtils.isEmpty(url)){
            listener.onFailure("address is null", new RuntimeException("address is null"));
            return;
        }
        if(TextUtils.isEmpty(log_path)){
            listener.onFailure("filepath is null", new RuntimeException("filepath is null"));
            return;
        }
        // Posts the file with id_key under the field name "id", leaving the second file slot
        // empty.
        HttpUtil.postErrorWithFile(url, "id", id_key, new File(log_path), null, listener);
    }

    /**
     * An empty dir_path does nothing and never calls the listener. If zipping yields an empty
     * path, the request is still sent but without a file.
     */
    public static void uploadLogFileByZip(String url, String dir_path, String id_key, int shrinkMB, HttpUtil.HttpCallbackListener listener) {
        if(!dir_path.isEmpty()){
            try {
                String zipFilePath = FileUtil.zipFile(dir_path, shrinkMB);
                HttpUtil.postActionData(url, "id", id_key, !TextUtils.isEmpty(zipFilePath) ? new File(zipFilePath) : null, null, listener);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                listener.onFailure("upload Exception " + e.getMessage(), e);
            }
        }
    }

    /**
     * Same flow as the asynchronous overload, but it calls HttpUtil.syncPostActionData.
     */
    public static void syncUploadLogFileByZip(String url, String dir_path, String id_key, int shrinkMB, HttpUtil.HttpCallbackListener listener) {
        if(!dir_path.isEmpty()){
            try {
                String zipFilePath = FileUtil.zipFile(dir_path, shrinkMB);
                HttpUtil.syncPostActionData(url, "id", id_key, !TextUtils.isEmpty(zipFilePath) ? new File(zipFilePath) : null, null, listener);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                listener.onFailure("upload Exception " + e.getMessage(), e);
            }
        }
    }

    /**
     * Uses 500 as the shrinkMB value.
     */
    public static void uploadLogFileByZip(String url, String dir_path, String id_key, HttpUtil.HttpCallbackListener listener) {
        uploadLogFileByZip(url, dir_path, id_key, 500, listener);
    }

    private static void showSubmitPhoneNumberDialog(final Activity activity) {
        // The dialog is built and shown on the UI thread because callers may be on any thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // All three texts come from the "crash_tip" resource group.
                String message = CommonUtil.getString("crash_tip", "message");
                String confirm = CommonUtil.getString("crash_tip", "confirm");
                String ignore = CommonUtil.getString("crash_tip", "ignore");

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                final EditText editText = new EditText(activity);
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                LinearLayout.LayoutParams editLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                );
                editLayoutParams.setMargins(30, 0, 30, 0);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(editText, editLayoutParams);
                builder.setView(layout);
                builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String phoneNumberStr = editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(phoneNumberStr)) {
                            // AlertDialog buttons close the dialog on their own. Setting the
                            // Dialog field mShowing to false makes that dismiss do nothing, and
                            // setting it to true lets the dialog close. Empty input therefore
                            // keeps the dialog open, so the user must enter a number or press
                            // ignore.
                            ableToAutoDismissDialog(dialogInterface, true);
                            String url = "http://support.example/crashlog/api/customer/info";
                            // Only the phone number is URI-encoded; the device ID and version are
                            // appended as they are.
                            String params = "phonenum=" + Uri.encode(phoneNumberStr) +
                                    "&guid=" + CommonUtil.getDeviceID() +
                                    "&version=" + CommonUtil.getAppVersion();

                            // The result is only logged and nothing is retried, because the marker
                            // was already set to "1".
                            HttpUtil.post(url, params, new HttpUtil.HttpCallbackListener() {
                                @Override
                                public void onSuccess(String response) {
                                    LogUtil.d(TAG, "submit phone number success " + response);
                                }

                                @Override
                                public void onFailure(String error, Throwable e) {
                                    LogUtil.d(TAG, "submit phone number failed");
                                }
                            });
                        } else {
                            ableToAutoDismissDialog(dialogInterface, false);
                        }
                    }
                });

                builder.setNegativeButton(ignore, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ableToAutoDismissDialog(dialogInterface, true);
                    }
                });
                Dialog dialog = builder.create();
                // Touching outside the dialog does not close it, but the back key can.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }

    /**
     * Catches Throwable so that a failure in native setup does not break initialization. The Java
     * handler is installed first, so it stays in place even if GoogleBreakpad fails.
     */
    private static void setupExceptionHandler(CatcherInfo catcherInfo) {
        try {
            // 捕捉JAVA异常数据
            Thread.setDefaultUncaughtExceptionHandler(new JavaExceptionHandler(catcherInfo));

            // 捕捉原生异常数据，如果需要
            String dumpPath = CommonUtil.getDirPath("dump");
            // gameId and channelId are read from catcherInfo only at this point, and their setters
            // do not forward to GoogleBreakpad. Set them before initExceptionCatcher if native
            // reports need them.
            GoogleBreakpad.addUploadParameter("gameId", catcherInfo.getGameId());
            GoogleBreakpad.addUploadParameter("channelId", catcherInfo.getChannelID());
            GoogleBreakpad.addUploadParameter("lifespan", CommonUtil.getLifeCycleId());
            GoogleBreakpad.addUploadParameter("version", CommonUtil.getAppVersion());
            GoogleBreakpad.addUploadParameter("guid", CommonUtil.getDeviceID());
            // Verbose native logging is on when LogUtil.LEVEL is 2 or lower.
            GoogleBreakpad.initGoogleBreakpad(dumpPath, catcherInfo.getNativeErrorUrl(), catcherInfo.getGameFilePath(), LogUtil.LEVEL <= 2);
        } catch (Throwable e) {
            LogUtil.d(TAG, "Error occurred when setup exception handler");
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    private static void ableToAutoDismissDialog(DialogInterface dialogInterface, boolean dismiss) {
        try {
            // Looks up mShowing on the direct superclass of the dialog, which works when the
            // concrete class extends Dialog directly. Otherwise the lookup fails, the error is
            // logged, and the buttons keep their default closing behaviour.
            Field field = dialogInterface.getClass().getSuperclass().getDeclaredField(
                    "mShowing");
            field.setAccessible(true);
            field.set(dialogInterface, dismiss);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Sends the type 1 metadata, with only the common fields, together with a zip of path to
     * baseAddress plus "/api/comm/upgrade". Any exception, including a null zip path, is passed to
     * listener.onFailure.
     */
    public static void sendUpdateInfo(String path, HttpUtil.HttpCallbackListener listener) {
        try {
            String upgradeJson = getCrashJson(1);
            LogUtil.d(TAG, "upgrade json is: " + upgradeJson);

            if (TextUtils.isEmpty(upgradeJson)) {
                listener.onFailure("upgrade json is null", new Exception("upgrade json is null"));
                return;
            }
            Log.d(TAG, "filePath is: " + path);
            //压缩系统日志
            String zipFilePath = FileUtil.zipFile(path, 500);
            Log.d(TAG, "zipFilePath is: " + zipFilePath);
            File zipFile = zipFilePath.equals("") ? null : new File(zipFilePath);
            HttpUtil.postActionData(DataCollect.baseAddress + "/api/comm/upgrade", UPLOAD_PARAMS, upgradeJson, zipFile, null, listener);
        } catch (Exception e) {
            listener.onFailure("upgrade Exception " + e.getMessage(), e);
        }
    }

    /**
     * Sends the type 2 metadata with two files: the crash file at the given path and a zip of
     * CatcherInfo's game file path, which is left out when zipping yields an empty path.
     */
    public static void sendJavaCrash(String url, String crash, HttpUtil.HttpCallbackListener listener) {
        try {
            String systemJson = getCrashJson(2);
            LogUtil.d(TAG, "java crash json is: " + systemJson);

            if (TextUtils.isEmpty(systemJson)) {
                listener.onFailure("java crash json is null", new Exception("system json is null"));
                return;
            }
            // 同时发送java异常文件
            File crashFile = new File(crash);
            String zipFilePath = FileUtil.zipFile(CatcherInfo.getInstance().getGameFilePath(), 500);
            HttpUtil.postErrorWithFile(url, UPLOAD_PARAMS, systemJson, crashFile, !TextUtils.isEmpty(zipFilePath) ? new File(zipFilePath) : null, listener);
        } catch (Exception e) {
            listener.onFailure("system Exception " + e.getMessage(), e);
        }
    }


    /**
     * Type 2 adds Java crash fields, with memory given in MB. For example, 2147483648 available
     * bytes divided by 1024 twice gives "2048". With org.json, putting a null value removes the
     * key, so unset CatcherInfo fields are simply left out. If a JSONException occurs, the fields
     * added before it are still returned.
     */
    private static String getCrashJson(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", CommonUtil.getAppVersion());
            jsonObject.put("device", CommonUtil.getDeviceName());
            jsonObject.put("networkState", CommonUtil.getNetworkType());
            jsonObject.put("lifespan", CommonUtil.getLifeCycleId());
            jsonObject.put("gameId", CatcherInfo.getInstance().getGameId());
            jsonObject.put("channelId", CatcherInfo.getInstance().getChannelID());
            jsonObject.put("guid", CommonUtil.getDeviceID());
            jsonObject.put("adId", CommonUtil.getAdId());
            String osVersion = CommonUtil.getOSVersion();
            jsonObject.put("osver", osVersion);
            jsonObject.put("sceneid", GameScene.getSceneId());
            jsonObject.put("type", "android");

            // 崩溃和异常有区别
            if (type == 2) {
                jsonObject.put("roleName", CatcherInfo.getInstance().getRoleName());
                long gameTime = CatcherInfo.getInstance().getGameTime();
                jsonObject.put("ptime", gameTime);
                jsonObject.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize() / 1024L / 1024L));
                jsonObject.put("userAccount", CatcherInfo.getInstance().getAccount());
                jsonObject.put("sdkVersion", "2.2.2");
                jsonObject.put("totalMemory", CommonUtil.getTotalMemory()/1024L/1024L);
                jsonObject.put("isRoot", CommonUtil.isRoot() ? 1 : 0);
                jsonObject.put("crashPackage", CommonUtil.getAppPackage());
                jsonObject.put("arch", CommonUtil.getCpuFramework());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns 1 for Wi-Fi, 0 for mobile data, and -1 when there is no active network, the type is
     * something else, or an error occurs.
     */
    private static int getNetWorkType() {
        ConnectivityManager cm;
        try {
            // A null context or service causes an exception here, which is caught and gives -1.
            cm = (ConnectivityManager) MobileSDK.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                if (ni.getType() == ConnectivityManager.TYPE_WIFI)
                    return 1;
                if (ni.getType() == ConnectivityManager.TYPE_MOBILE)
                    return 0;
            }

        } catch (Exception e) {
            Log.e(TAG, "getNetWorkType " + e.getMessage(), e);
        }
        return -1;
    }

}

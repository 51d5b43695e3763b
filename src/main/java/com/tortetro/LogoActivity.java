/*
 * Launch activity that decides how the game starts. For the channel named in GlobalData, it checks
 * the main expansion file for the current app version. If the file is absent, it hands off to
 * ObbDownloadActivity and waits for the result. Every other channel goes straight to the game
 * activity. A successful download starts the game; any other result shows a dialog whose button
 * closes this activity.
 */
package com.tortetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.ScaleAnimation;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.obbsdk.library.ObbDownloadActivity;
import com.snail.obbsdk.library.ObbHelper;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.vng.cuuam.R;

public class LogoActivity extends Activity {

    private ScaleAnimation mScaleAnimation;
    private Handler mHandler = new Handler();
    private Activity myActivity;
    /**
     * Filled from a string resource only on the expansion-file channel, then passed through to the
     * downloader.
     */
    private String publicKey = "";
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myActivity = this;
        String channelName = PlatFromDefine.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
        if (channelName.equals(GlobalData.channelName)) {
            // The app version code doubles as the expansion file version, so each release expects
            // the file named for its own version code.
            int versionCode = AppInfo.getAppVersionCode();
            publicKey = getApplication().getResources().getString(R.string.google_public_key);
            // The expected file size comes from app metadata; the same value is used for both the
            // local check and the download.
            long obbSize = AnySDKUtil.getMetaData("OBB_FILE_SIZE", Long.class);
            boolean isExist = ObbHelper.isMainExpansionFileExists(this, obbSize, versionCode);
            if (isExist) {
                Intent intent = new Intent(this, GL2JNIActivity.class);
                startActivity(intent);
                finish();
            } else {
                // This activity stays open, without finishing, so that onActivityResult receives
                // the downloader's result.
                ObbDownloadActivity.startMainObbDownload(this, obbSize, versionCode, publicKey);
            }
        } else {
            Intent intent = new Intent(this, GL2JNIActivity.class);
            startActivity(intent);
            finish();
        }

    }

    static public void startActivity(Context context) {
        Intent intent = new Intent(context, LogoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK arrives only on download completion; any other code, including the downloader
        // finishing early, shows the failure dialog.
        if (requestCode == ObbDownloadActivity.REQUEST_DOWNLOAD_OBB) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, GL2JNIActivity.class);
                startActivity(intent);
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Google OBB resource download failed, please restart the game");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    public void onBackPressed() {
    }
}

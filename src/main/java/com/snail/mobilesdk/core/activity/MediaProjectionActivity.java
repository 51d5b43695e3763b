/*
 * Obtains a screen-capture MediaProjection by showing the system consent screen from a full-screen
 * helper activity. request stores the caller's listener in a static field and starts the activity.
 * onCreate then launches the capture intent, and onActivityResult closes the activity and reports
 * the grant or denial once.
 */
package com.snail.mobilesdk.core.activity;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

public class MediaProjectionActivity extends FragmentActivity {
    private static final int REQUEST_CODE = 1;

    /**
     * Static so that request can hand it to the new activity instance; only one request can be
     * pending, because a second call replaces the first listener.
     */
    private static MediaProjectionListener listener;

    private MediaProjectionManager mMediaProjectionManager;

    public interface MediaProjectionListener {
        void onGranted(MediaProjection mediaProjection);

        void onDenied();
    }


    public static void request(Context context, MediaProjectionListener listener) {
        MediaProjectionActivity.listener = listener;
        Intent intent = new Intent(context, MediaProjectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 请求屏幕录制权限
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = mMediaProjectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The activity closes whatever the outcome. The listener is cleared before the callback,
        // so it fires at most once and is not held afterwards.
        finish();
        if (requestCode == REQUEST_CODE) {
            if (listener == null) {
                return;
            }
            MediaProjectionListener callback = listener;
            listener = null;

            if (resultCode == RESULT_OK) {
                // A null projection, even with RESULT_OK, is reported as a denial.
                MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                if (mediaProjection != null) {
                    callback.onGranted(mediaProjection);
                } else {
                    callback.onDenied();
                }
            } else {
                callback.onDenied();
            }
        }
    }
}

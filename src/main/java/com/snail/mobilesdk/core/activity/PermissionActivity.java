/*
 * Runs a single runtime permission request from a full-screen helper activity and reports the
 * outcome through the granted and denied notifications in CommonUtil. The permission name and a
 * mode flag arrive as intent extras. In the plain mode, a refusal is reported at once. In the new
 * mode, a refusal leads to a rationale dialog that asks again, or to a dialog that opens the app's
 * system settings page. Returning from settings rechecks the permission and either reports the
 * grant or shows the settings dialog again, so the flow ends only on a grant or on that dialog's
 * cancel button.
 */
package com.snail.mobilesdk.core.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.snail.mobilesdk.core.util.CommonUtil;

public class PermissionActivity extends FragmentActivity {
    public static final String IS_NEW = "is_new";
    public static final String PERMISSION = "permission";

    private static final String TAG = "PermissionActivity";

    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_PERMISSION_SETTINGS = 2;

    private String mPermission;
    /**
     * True selects the dialog-based retry flow on denial; it defaults to false when the extra is
     * absent.
     */
    private boolean isNew;


    public static void requestPermission(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        context.startActivity(intent);
    }

    /**
     * Same as requestPermission, but sets IS_NEW so that a denial leads to the rationale or
     * settings dialogs instead of an immediate denied notification.
     */
    public static void requestPermissionNew(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        intent.putExtra(IS_NEW, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is removed before super.onCreate, since window features must be requested
        // before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mPermission = getIntent().getStringExtra(PERMISSION);
        isNew = getIntent().getBooleanExtra(IS_NEW, false);
        requestPermission();
    }

    private void requestPermission() {
        // A missing or empty permission makes no request, so no result reaches this activity and
        // nothing is reported.
        if (!TextUtils.isEmpty(mPermission)) {
            ActivityCompat.requestPermissions(this, new String[]{mPermission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result is checked because exactly one permission is requested. The
            // activity finishes before notifying, so listeners run while it is closing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish();
                CommonUtil.notifyRequestPermissionGranted(mPermission);
            } else {
                if (isNew) {
                    // This is true after an ordinary refusal, so the rationale dialog can ask
                    // again. It is false when the user chose not to be asked again, where a new
                    // request gets no prompt, so only the settings page can grant the permission.
                    boolean bFirst = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission);
                    if (bFirst) {
                        showRationaleDialog();
                    } else {
                        showGoToSettingsDialog();
                    }
                } else {
                    finish();
                    CommonUtil.notifyRequestPermissionDenied(mPermission);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_PERMISSION_SETTINGS) {
            // The settings screen gives no useful result code, so the permission state is checked
            // directly; if it is still missing, the settings dialog comes back.
            boolean granted = CommonUtil.checkPermissionGranted(mPermission);
            if (granted) {
                finish();
                CommonUtil.notifyRequestPermissionGranted(mPermission);
            } else {
                showGoToSettingsDialog();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The message comes from CommonUtil.getString with group "permission" and the short name as
     * key, such as CAMERA for android.permission.CAMERA. The dialog cannot be cancelled with back
     * or an outside tap, so its confirm button, which requests again, is the only way out.
     */
    private void showRationaleDialog() {
        String permissionKey = getPermissionName();
        try {
            int resId = CommonUtil.getResId("SnailPermissionAlertDialogStyle", "style");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, resId);
            builder.setMessage(CommonUtil.getString("permission", permissionKey));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermission();
                        }
                    }
            );
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(CommonUtil.getString("permission", permissionKey));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermission();
                        }
                    }
            );
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void showGoToSettingsDialog() {
        // The settings message key adds _SETTING to the short name, for example CAMERA_SETTING.
        String permissionKey = getPermissionName() + "_SETTING";
        try {
            int resId = CommonUtil.getResId("SnailPermissionAlertDialogStyle", "style");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, resId);
            builder.setMessage(CommonUtil.getString("permission", permissionKey));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "setting"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings; returning from it
                            // lands in onActivityResult with REQUEST_PERMISSION_SETTINGS.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", CommonUtil.getAppPackage(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                        }
                    }
            );
            builder.setNegativeButton(CommonUtil.getString("permission", "cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel is the only path that ends the new flow with a denial.
                    finish();
                    CommonUtil.notifyRequestPermissionDenied(mPermission);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            // This is the same fallback as in the rationale dialog: default theme, with the same
            // message and both buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(CommonUtil.getString("permission", permissionKey));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "setting"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", CommonUtil.getAppPackage(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                        }
                    }
            );
            builder.setNegativeButton(CommonUtil.getString("permission", "cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    CommonUtil.notifyRequestPermissionDenied(mPermission);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Returns the text after the last dot, or the whole string when there is no dot, so
     * android.permission.CAMERA gives CAMERA; a null or empty permission gives an empty string.
     */
    private String getPermissionName() {
        if (!TextUtils.isEmpty(mPermission)) {
            try {
                return mPermission.substring(mPermission.lastIndexOf(".") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}

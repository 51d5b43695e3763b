/*
 * Asks the user for a fixed set of storage, media and notification permissions plus the caller's
 * list, which setup stores in static fields before the activity starts. onCreate passes control to
 * processCheckPermission, which drops granted permissions and shows an explanation dialog.
 * Accepting that dialog fires the system request, whose answer arrives in
 * onRequestPermissionsResult. A denial there either re-prompts with a retry dialog or offers the
 * app settings screen; coming back from settings sets isback, so onResume runs the check again.
 */
package vng.com.gtsdk.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.LocaleHelper;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.view.ExplanationPermissionDialog;
import vng.com.gtsdk.core.view.GTDialog;

/**
 * Gathers runtime permissions for the SDK, then reports the result through the static listener and
 * finishes. Each path ends in onComplete or onFail.
 */
public class PermissionActivity extends FragmentActivity {
    /**
     * The first request and every retry use this code; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 9;
    /**
     * Kept in fields so each dialog's own callbacks can dismiss it.
     */
    ExplanationPermissionDialog dialogExplain;
    ExplanationPermissionDialog dialogDeny;

    /**
     * Static so the values set in setup reach onCreate; nothing here clears them, so a later
     * launch reuses the last values unless setup runs again.
     */
    private static ArrayList<String> permissions;
    private static GTSDK.GTSDKListener listener;

    /**
     * Set when the user is sent to the settings screen; onResume reads and clears it, so the check
     * reruns once after coming back.
     */
    private boolean isback = false;
    private static final int REQUEST_PERMISSION_SETTING = 153;

    /**
     * Must run before the activity starts; if the list is still null, processCheckPermission shows
     * the reopen alert instead of requesting.
     */
    public static void setup(ArrayList<String> requestPermissions, GTSDK.GTSDKListener callback) {
        permissions = requestPermissions;
        listener = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GTSDK.shared == null || savedInstanceState != null) {
            // SDK not ready or activity recreated: restart the app from its launcher
            PackageManager manager = this.getPackageManager();
            Intent launchIntent = manager.getLaunchIntentForPackage(getPackageName());
            // These flags start the launcher activity in a fresh task and clear the existing one,
            // so no earlier screen stays on the back stack.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launchIntent);
            finish();
        } else {
            Utils.setActivity(this);
            processCheckPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Logs the names and the raw result codes; Android uses 0 for PERMISSION_GRANTED and -1
        // for PERMISSION_DENIED, so a log line reads like "0, -1".
        Utils.printLog(TextUtils.join(", ", permissions));
        String[] res = new String[grantResults.length];
        for (int i = 0; i < grantResults.length; i++) {
            res[i] = String.valueOf(grantResults[i]);
        }
        Utils.printLog(TextUtils.join(", ", res));

        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Android returns empty arrays when the request interaction is cancelled, and that
            // case is treated as a denial.
            if (grantResults.length == 0) {
                listener.onFail(GTSDK.CODE_PERMISSION_DENY, "User denies request permission.");
                finish();
                return;
            }
            // Walks the results in order and stops at the first one not granted; onComplete is
            // reached only when every entry is granted. For example, results [0, -1, -1] act only
            // on the second permission.
            for (int i = 0, len = permissions.length; i < len; i++) {
                // A denied permission for which the system no longer shows a rationale goes to the
                // settings path; one that can still be asked gets the retry dialog. The rationale
                // check runs before the PERMISSION_DENIED test, so it decides which dialog
                // appears.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Utils.printLog(permissions[i] + "grand");
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    // goto setting
                    showGoToSettings(permissions[i]);
                    // Returns without reporting; the settings dialog's buttons or the later
                    // onResume check decide the outcome.
                    return;
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // show alert
                    dialogDeny = new ExplanationPermissionDialog(this, new ExplanationPermissionDialog.ExplanationListener() {
                        @Override
                        public void onComplete() {
                            dialogDeny.dismiss();
                            // `permissions` here is the method parameter, which shadows the static
                            // field, so the retry asks again for the whole array, including
                            // permissions already granted.
                            ActivityCompat.requestPermissions(PermissionActivity.this, permissions, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                        }

                        @Override
                        public void onCancel() {
                            listener.onFail(GTSDK.CODE_PERMISSION_DENY, "User denies request permission.");
                            PermissionActivity.this.finish();
                        }
                    });

                    String headstr = Utils.getString(R.string.title_header_permission_denied);
                    String context = Utils.getString(R.string.mess_permission_context);
                    String cancelstr = Utils.getString(R.string.button_deny_permission);
                    String okstr = Utils.getString(R.string.retry).toUpperCase();
                    dialogDeny.show();
                    dialogDeny.setup(headstr, context, okstr, cancelstr);
                    // Returns so the remaining results are left unexamined while the dialog waits
                    // for the user.
                    return;
                }
            }
            listener.onComplete();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks only after a trip to settings; onResume also fires on first start, where
        // onCreate has already run the check.
        if (isback) {
            processCheckPermission();
            isback = false;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper before anything else uses it, so resources
        // resolve through the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    private void showGoToSettings(String mess) {
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            // A name unknown to the package manager throws NameNotFoundException. The catch below
            // then reports a denial to the listener and finishes.
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(mess, 0);
            // loadDescription gives the permission's readable description; the prefixed text is
            // passed as the format argument and is also appended after the formatted message.
            String permissionName = permissionInfo.loadDescription(packageManager).toString();
            mess = " > " + permissionName;
            Utils.showAlert(Utils.getString(R.string.notice),
                    Utils.getString(R.string.gt_mess_open_setting_info, mess) + mess,
                    Utils.getString(R.string.gt_mess_go_to_setting),
                    new GTDialog.GTDialogAction() {
                        @Override
                        public void handle() {
                            // Set before leaving so that onResume reruns the check on return.
                            isback = true;
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            // NO_HISTORY drops the settings screen from the back stack once the
                            // user leaves it; EXCLUDE_FROM_RECENTS keeps it out of the recents
                            // list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_HISTORY);
                            // This class does not override onActivityResult, so the result code
                            // goes unused; the recheck is driven by isback in onResume.
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        }
                    },
                    Utils.getString(R.string.ignore),
                new GTDialog.GTDialogAction() {
                        @Override
                        public void handle() {
                            PermissionActivity.this.finish();
                            listener.onFail(GTSDK.CODE_PERMISSION_DENY, "User denies request permission.");
                        }
                    });
        } catch (PackageManager.NameNotFoundException ignored) {
            listener.onFail(GTSDK.CODE_PERMISSION_DENY, "User denies request permission.");
            finish();
        }
    }

    private void processCheckPermission() {
        // Null when setup has not run in this process; the alert tells the user to reopen the app,
        // and its OK button kills the process without calling the listener.
        if (permissions == null) {
            Utils.showAlert(Utils.getString(R.string.notice),
                    getString(R.string.mess_killapp_openagain, Utils.getString(R.string.app_name)),
                    Utils.getString(R.string.ok),
                    new GTDialog.GTDialogAction() {
                        @Override
                        public void handle() {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });

        } else {
            ArrayList<String> permison = new ArrayList<>();
            // Builds the base list by API level. Up to 32 (S_V2) it asks for
            // READ_EXTERNAL_STORAGE, and up to 28 (P) also WRITE_EXTERNAL_STORAGE. From 33 it asks
            // for the granular media permissions and POST_NOTIFICATIONS. For example, API 30
            // yields only READ_EXTERNAL_STORAGE before the caller's list is added.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    permison.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                permison.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                permison.add(Manifest.permission.READ_MEDIA_AUDIO);
                permison.add(Manifest.permission.READ_MEDIA_IMAGES);
                permison.add(Manifest.permission.READ_MEDIA_VIDEO);
                permison.add(Manifest.permission.POST_NOTIFICATIONS);
            }

            // Duplicates between the base list and the caller's list are kept, so the same
            // permission can be checked and requested twice.
            if(permissions != null) {
                permison.addAll(permissions);
            }

            final ArrayList<String> requestPemissions = new ArrayList<>();
            // Only permissions not yet granted are requested, so a fully granted set completes at
            // once with no dialog.
            for (String permission : permison) {
                if (ContextCompat.checkSelfPermission(PermissionActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPemissions.add(permission);
                }
            }

            if (requestPemissions.size() == 0) {
                listener.onComplete();
                finish();
            } else {
                dialogExplain = new ExplanationPermissionDialog(PermissionActivity.this, new ExplanationPermissionDialog.ExplanationListener() {
                    @Override
                    public void onComplete() {
                        dialogExplain.dismiss();
                        // Requests just the missing subset captured when the dialog was built.
                        ActivityCompat.requestPermissions(PermissionActivity.this, requestPemissions.toArray(new String[0]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    }

                    @Override
                    public void onCancel() {
                        listener.onFail(GTSDK.CODE_PERMISSION_DENY, "User denies request permission.");
                        dialogExplain = null;
                        PermissionActivity.this.finish();
                    }
                });
                String name = Utils.getString(R.string.app_name);

                String headstr = Utils.getString(R.string.title_header_explaination_permission);
                String context = Utils.getString(R.string.mess_explain_permission_context, name);
                String cancelstr = Utils.getString(R.string.button_deny_permission);
                String okstr = Utils.getString(R.string.button_accept_permission);
                dialogExplain.show();
                dialogExplain.setup(headstr, context, okstr, cancelstr);
            }
        }
    }
}

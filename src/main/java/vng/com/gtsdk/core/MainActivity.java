/*
 * Hosts the SDK's UI in one activity, tracked through the static currentActivity. It passes
 * activity results on to the payment, social, login, web view and CIAM handlers, and its start and
 * stop to the social manager. show either starts this activity and stores a callback that onCreate
 * runs once the layout is ready, or runs the callback at once when the activity already exists. An
 * intent carrying a "CurrentAct" extra is sent on to that activity class instead. A loading hub
 * view is detached at creation, then added and removed on the main thread by showHub and hideHub,
 * guarded by isShowHub. onDestroy clears the static state and fires the SDK's one-time finish
 * callback.
 */
package vng.com.gtsdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.GTSocialManager;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.LocaleHelper;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.usernotification.ViewController.UserNotificationViewController;
import vng.com.gtsdk.login.adapter.CiamModule;

public class MainActivity extends FragmentActivity {
    /**
     * Only one pending callback is kept, so a second show before onCreate replaces the first.
     */
    private static MainActivityStatus activityStatus;
    public static MainActivity currentActivity;

    public static void show(Context context, MainActivityStatus status){
        // When the activity exists, the callback runs right away on the caller's thread rather
        // than after a new onCreate.
        if (currentActivity == null){
            activityStatus = status;
            Intent i = new Intent(context, MainActivity.class);
            context.startActivity(i);
        }else {
            status.onReady();
        }
    }

    RelativeLayout hub, mainView;
    TextView lblHubTitle;
    boolean isShowHub = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the status callback runs, so a show call made from inside onReady finds the
        // activity and calls back directly.
        this.currentActivity = this;
        Utils.setActivity(this);
        setContentView(R.layout.gt_main_activity);
        mainView = (RelativeLayout) findViewById(R.id.mainView);
        hub  = (RelativeLayout) findViewById(R.id.hub);
        lblHubTitle = (TextView) hub.findViewById(R.id.lblTitle);
        // The hub is taken out of the layout and kept as a detached view, ready for showHub to add
        // back.
        mainView.removeView(hub);

        // A notification intent finishes this activity, so the stored callback does not run in
        // that case.
        if(handleNotification(getIntent()))
            return;

        // This runs before the check below, so onReady fires even when the app is then restarted.
        if (activityStatus != null)
            activityStatus.onReady();

        // If the SDK is not initialised or the activity is being restored from saved state, the
        // app's launch activity is started in a fresh task and this activity finishes.
        if(GTSDK.shared == null || savedInstanceState != null) {

            Intent i = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
    }

    private boolean handleNotification(Intent intent){
        // Returns true whenever the extra is present, even if the target class is not found, so
        // callers skip their normal handling.
        if(intent != null && intent.hasExtra("CurrentAct")){
            String className = intent.getStringExtra("CurrentAct");
            if(GTSDK.shared == null) {
                Intent i = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
            else {
                try {
                    Class c = Class.forName(className);
                    Intent i = new Intent(this, c);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity
                    // and removes any activities above it.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    finish();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(handleNotification(intent))
            return;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both statics makes the next show start a new activity instead of calling back
        // into a destroyed one.
        currentActivity = null;
        activityStatus = null;
        if(GTSDK.shared != null) {
            if (GTSDK.shared.mFinishActivityCallback != null) {
                GTSDK.shared.mFinishActivityCallback.onSuccess();
                GTSDK.shared.mFinishActivityCallback = null; //Đảm bảo gọi dc 1 lần
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GTSocialManager.shared.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GTSocialManager.shared.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored when there is no current controller or it disallows back. Otherwise the
        // controller may handle it itself, and if it does not, it is dismissed. super is never
        // called, so this activity is not finished here.
        ViewController current = GTSDK.shared.currentViewController();
        if(current != null){
            if (current.allowBackButton) {//TH1: cho phép ấn nút back ở Sdk.
                if (!current.handleBackPressed()) {
                    GTSDK.shared.dismissController();
                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go to payment, then social, login, the web view file chooser and finally CIAM.
        // Each gets every result whatever its request code.
        GTPaymentManager.shared.onActivityResult(requestCode, resultCode, data);
        Utils.printLog("onActivityResult: " + requestCode + " - " + resultCode);
        //Social Manager Callback
        GTSocialManager.shared.onActivityResult(requestCode, resultCode, data);

        //Login manager Callback
        GTLoginManager.shared.onActivityResult(requestCode, resultCode, data);

        //Webview file chooser Callback
        handleWebviewOnActivityResult(requestCode, resultCode, data);
        //Ciam Manager Callback Result
        CiamModule.getInstance(vng.com.gtsdk.core.helper.Utils.getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void addView(View v, RelativeLayout.LayoutParams params){
        mainView.addView(v, params);
    }

    public void removeView(View v){
        mainView.removeView(v);
    }

    public void showHub(){
        // The flag is set and checked again inside the posted runnable, so two calls before it
        // runs add the hub only once.
        if (!isShowHub) {
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowHub) return;
                    isShowHub = true;
                    lblHubTitle.setVisibility(View.GONE);
                    mainView.addView(hub);
                }
            });
        }
    }

    public void showHub(final String title){
        if (!isShowHub) {
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    lblHubTitle.setVisibility(View.VISIBLE);
                    lblHubTitle.setText(title);
                    // The title is set before the guard, so a queued duplicate call still updates
                    // the text.
                    if (isShowHub) return;
                    isShowHub = true;
                    mainView.addView(hub);
                }
            });
        }else{
            // Already shown, so only the title is updated, on the main thread like the branch above.
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    lblHubTitle.setVisibility(View.VISIBLE);
                    lblHubTitle.setText(title);
                }
            });
        }
    }

    public void hideHub(){
        if (isShowHub) {
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared only when this runnable runs, so a showHub call made
                    // before then still sees it set and only updates the title.
                    isShowHub = false;
                    mainView.removeView(hub);
                }
            });
        }
    }

    public interface MainActivityStatus {
        public void onReady();
    }

    private void handleWebviewOnActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (requestCode == 9930) {
                    if (null == UserNotificationViewController.uploadMessage) {
                        return;
                    }
                    UserNotificationViewController.uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    // The callback is cleared after one delivery, so a later result with the same
                    // code returns early above.
                    UserNotificationViewController.uploadMessage = null;
                }
            } else {
                if (requestCode == 1349) {
                    if (null == UserNotificationViewController.mUploadMessage) {
                        return;
                    }
                    // A cancelled result, or one without an intent, is delivered as null.
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                    UserNotificationViewController.mUploadMessage.onReceiveValue(result);
                    UserNotificationViewController.mUploadMessage = null;
                }
                else {
                    // On older versions any other request code logs this message, including
                    // results meant for the other handlers.
                    Utils.printLog("Webview: Failed to Upload Image");
                }
            }
        } catch (Exception e) {
            Utils.printLog("Webview: "+ e.getMessage());
        }

    }
}

/*
 * Shows a full-screen, non-cancelable dialog that explains a permission and reports the user's
 * choice. onCreate inflates the layout, hides the main layout and registers the dialog as a global
 * layout listener. Each layout pass calls changeSizeDialog, which sizes the window from screen
 * metrics and then shows the layout. Agree logs an AppsFlyer event and calls onComplete but leaves
 * the dialog open; Deny logs its own event, calls onCancel and dismisses. setup fills in the texts
 * and must run after onCreate.
 */
package vng.com.gtsdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.HashMap;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.DeviceUtil;
import vng.com.gtsdk.core.helper.Log;
import vng.com.gtsdk.core.helper.Utils;

public class ExplanationPermissionDialog extends Dialog implements ViewTreeObserver.OnGlobalLayoutListener {
    View mainLayout;
    private Button btnOK;
    private Button btnDeny;
    private ExplanationListener listener;
    /**
     * Last height applied, starting at 0 so the first pass always resizes; a later pass with the
     * same target size skips resizing.
     */
    private int preSizeLayout = 0;

    public interface ExplanationListener {
        void onComplete();
        void onCancel();
    }

    public ExplanationPermissionDialog(@NonNull Activity context, ExplanationListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gt_explaination_permission);
        // Back presses and outside taps are ignored, so the dialog stays until dismiss is called,
        // as the Deny button does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mainLayout = findViewById(R.id.main_layout);
        // Kept invisible until the first layout pass has computed and applied its size.
        mainLayout.setVisibility(View.INVISIBLE);

        // The listener is never removed, so it fires on every layout pass; preSizeLayout stops
        // repeat passes from resizing again.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        btnOK = (Button) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTSDK.appsflyerCustomEvent(Utils.getActivity(), "Disclosure_Agree", new HashMap<String, Object>());
                if (listener != null) {
                    // Agree does not dismiss the dialog here.
                    listener.onComplete();
                }
            }
        });


        btnDeny = (Button) findViewById(R.id.btnDeny);
        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTSDK.appsflyerCustomEvent(Utils.getActivity(), "Disclosure_Deny", new HashMap<String, Object>());
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Uses btnOK and btnDeny, which are assigned in onCreate, so call this once the dialog has
     * been created; before that they are null.
     */
    public void setup(String title, String content, String btnOKText, String btnDenyText) {
        TextView txtvTitleExplaination = (TextView) findViewById(R.id.txtvTitleExplaination);
        txtvTitleExplaination.setText(title);
        TextView permissionContext = (TextView) findViewById(R.id.permission_context);
        permissionContext.setText(content);
        btnOK.setText(btnOKText);
        btnDeny.setText(btnDenyText);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The touch landed outside the dialog
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            Utils.printLog("Touch outside the dialog ******************** ");
        }
        // Returns false for every touch, so none are consumed; outside touches are only logged.
        return false;
    }

    @Override
    public void onGlobalLayout() {
        changeSizeDialog();
    }

    private void changeSizeDialog() {
        try {
            // Target height in landscape is screen width minus the navigation and status bar
            // heights; in portrait it is the screen width. Example: width 1920 with bars of 126
            // and 63 gives 1731 in landscape.
            int sizeLayout = DeviceUtil.getScreenWidth(getContext()) - DeviceUtil.getNavigationBarHeight(getContext()) - DeviceUtil.getStatusBarHeight(getContext());
            int measuredHeightBottom = DeviceUtil.getScreenWidth(getContext());
            ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            boolean needChangeSize = false;
            int currentSize = layoutParams.height;
            if (DeviceUtil.isLandScape(getContext())) {
                if (preSizeLayout != sizeLayout) {
                    needChangeSize = true;
                    currentSize = sizeLayout;
                }
            } else {
                if (preSizeLayout != measuredHeightBottom) {
                    needChangeSize = true;
                    currentSize = measuredHeightBottom;
                }
            }
            if (needChangeSize == true) {
                Log.e("GTSDK_SIZE", "preSizeLayout " + preSizeLayout + " sizeLayout: " + currentSize);
                preSizeLayout = currentSize;

                // The window gets the new height, with its width taken from the main layout's
                // current width, and the layout params get the same height.
                getWindow().setLayout(mainLayout.getWidth(), currentSize);
                layoutParams.height = currentSize;
                mainLayout.setLayoutParams(layoutParams);
                mainLayout.requestLayout();
            }

        } catch (Exception e) {
            // A failure while measuring only prints the trace; the layout is still made visible
            // below.
            e.printStackTrace();
        }

        mainLayout.setVisibility(View.VISIBLE);
    }

}

/*
 * Shows a web page inside the SDK's layout and adds back, forward, refresh and close controls
 * around a WebView. initUI runs from the constructor. It configures the WebView, installs a
 * WebViewClient that sends tel: links to the dialer and a MyWebChromeClient that drives the
 * progress bar and file uploads, then wires the four buttons. Each time a load reaches 100
 * percent, handleView re-tints back and forward and enables or disables them from the WebView's
 * history. Close only reports onComplete to the listener; file picks are launched through the
 * activity from Utils.getActivity with startActivityForResult, and their callbacks are kept in
 * static fields.
 */
package vng.com.gtsdk.core.usernotification.ViewController;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.Utils;

public class UserNewNotificationViewController extends ViewController {
    private WebView mWebView;
    /**
     * Read only by initUI, so the page is loaded once at construction; assigning it later loads
     * nothing.
     */
    private String mUrl = "";

    /**
     * Set by the constructor or the setter and may be null. The close handler reads it at tap
     * time, so a setter call after construction still takes effect.
     */
    private UserNotificationListener mUserNotificationListener = null;

    private RelativeLayout mWebviewBackBtn;
    private RelativeLayout mWebviewNextBtn;
    private RelativeLayout mWebviewRefreshBtn;
    private RelativeLayout mWebviewCloseBtn;

    private ProgressBar mProgressBar;

    /**
     * initUI runs inside the constructor, so it needs the inherited view to be ready once
     * super(layoutId) returns. The URL and listener are assigned first because initUI uses them.
     */
    public UserNewNotificationViewController(final int layoutId, String url, UserNotificationListener listener) {
        super(layoutId);
        mUserNotificationListener = listener;
        mUrl = url;
        initUI();
    }

    public UserNotificationListener getUserNotificationListener() {
        return mUserNotificationListener;
    }

    public void setUserNotificationListener(UserNotificationListener userNotificationListener) {
        this.mUserNotificationListener = userNotificationListener;
    }

    @Override
    protected void setupLocalizable() {

    }

    protected void initUI() {
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.loadUrl(mUrl);
        mWebView.setWebChromeClient(new MyWebChromeClient());

        // Wide viewport together with overview mode scales the page to fit the view's width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //support for javascript
        mWebView.getSettings().setDomStorageEnabled(true);

        //support upload
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.setWebViewClient(new WebViewClient() {

            int count = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A tel: link becomes an ACTION_DIAL intent, and returning true keeps the WebView
                // from loading it. Any other URL returns false and loads in place.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    try {
                        Utils.getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("UserNewNotification", "No app can dial: " + url);
                    }
                    // The page is reloaded after the dialer opens, or when no app can dial.
                    view.reload();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                count++;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Log.e(String.valueOf(errorCode), description);
                // Host lookup failures are only logged and are not passed to the default handler;
                // every other error code falls through to super.
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    return;
                }

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Utils.printLog("URL: " + url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }
        });

        mWebviewNextBtn = (RelativeLayout) view.findViewById(R.id.webview_next);
        mWebviewBackBtn = (RelativeLayout) view.findViewById(R.id.webview_back);
        mWebviewRefreshBtn = (RelativeLayout) view.findViewById(R.id.webview_refresh);
        mWebviewCloseBtn = (RelativeLayout) view.findViewById(R.id.webview_close);

        // findViewById returns null when the layout lacks an id, so each listener is attached only
        // if its button exists.
        if (mWebviewNextBtn != null) {
            mWebviewNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View below) {
                    // Guarded by canGoForward, so a tap with no forward history does nothing;
                    // handleView also makes the button unclickable in that state.
                    if (mWebView.canGoForward()) {
                        mWebView.goForward();
                    }
                }
            });
        }

        if (mWebviewBackBtn != null) {
            mWebviewBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View below) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                }
            });
        }

        if (mWebviewRefreshBtn != null) {
            mWebviewRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View below) {
                    mWebView.reload();
                }
            });
        }

        if (mWebviewCloseBtn != null) {
            mWebviewCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View below) {
                    // This handler only notifies the listener; nothing here hides or destroys the
                    // WebView.
                    if (mUserNotificationListener != null) {
                        mUserNotificationListener.onComplete();
                    }
                }
            });
        }

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    /**
     * Request codes for startActivityForResult: FILECHOOSER_RESULTCODE for the single-Uri
     * openFileChooser picks and REQUEST_SELECT_FILE for onShowFileChooser, so a result can be
     * matched to the callback waiting for it.
     */
    public static final int FILECHOOSER_RESULTCODE = 1349;
    /**
     * Static, so these are shared by every instance and reachable without a reference to this
     * controller. Each new pick overwrites the one stored before.
     */
    public static ValueCallback<Uri> mUploadMessage;
    public static ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 9930;


    /**
     * Reports load progress to the bar, refreshes the navigation buttons when a load completes,
     * and answers the page's file-input requests.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Utils.printLog("Webview Progress Changed: " + newProgress);
            // Every update makes the bar visible again, so a reload shows it after an earlier load
            // hid it. Example: 10, 60, 100 shows the bar at 10 and 60, then hides it and resets it
            // to 0 at 100.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            if (newProgress == 100) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                    mProgressBar.setProgress(0);
                }

                // Button state is refreshed only at 100, so history changes show up after each
                // full load.
                handleView();
            }
        }

        // Opens a file picker for the single-file upload callback
        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Utils.getActivity().startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);

        }

        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // A leftover single-file callback is answered with null so it isn't left waiting, then
            // cleared before the multi-file callback is stored.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            uploadMessage = filePathCallback;

            Intent intent = fileChooserParams.createIntent();
            intent.setType("*/*");
            try {
                Utils.getActivity().startActivityForResult(intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                // On failure the stored callback is cleared;
                // returning false hands the callback back to the WebView.
                uploadMessage = null;
                return false;
            }
            // Returning true tells the WebView that filePathCallback, now held in uploadMessage,
            // will be answered later with the activity result.
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Utils.getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Utils.getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }
    }

    /**
     * Tints back and next with black_text and makes them clickable when the WebView can move that
     * way; otherwise it uses webview_button_hint and makes them unclickable. Example: after
     * following one link from the first page, back becomes active while next stays hinted and
     * unclickable.
     */
    private void handleView() {
        if (this.mWebView.canGoBack()) {
            if (mWebviewBackBtn != null) {
                // The icon is taken as the button's first child and tinted through its background.
                // A button with no children only has its clickability changed.
                View child = getChild(mWebviewBackBtn);
                if (child != null) {
                    child.setBackground(setTint(ContextCompat.getDrawable(Utils.getActivity(), R.drawable.back), ContextCompat.getColor(Utils.getActivity(), R.color.black_text)));
                }
                mWebviewBackBtn.setClickable(true);
            }
        } else {
            if (mWebviewBackBtn != null) {
                View child = getChild(mWebviewBackBtn);
                if (child != null) {
                    child.setBackground(setTint(ContextCompat.getDrawable(Utils.getActivity(), R.drawable.back), ContextCompat.getColor(Utils.getActivity(), R.color.webview_button_hint)));
                }
                mWebviewBackBtn.setClickable(false);
            }
        }

        if (this.mWebView.canGoForward()) {
            if (mWebviewNextBtn != null) {
                View child = getChild(mWebviewNextBtn);
                if (child != null) {
                    child.setBackground(setTint(ContextCompat.getDrawable(Utils.getActivity(), R.drawable.next), ContextCompat.getColor(Utils.getActivity(), R.color.black_text)));
                }
                mWebviewNextBtn.setClickable(true);
            }
        } else {
            if (mWebviewNextBtn != null) {
                View child = getChild(mWebviewNextBtn);
                if (child != null) {
                    child.setBackground(setTint(ContextCompat.getDrawable(Utils.getActivity(), R.drawable.next), ContextCompat.getColor(Utils.getActivity(), R.color.webview_button_hint)));
                }
                mWebviewNextBtn.setClickable(false);
            }
        }
    }

    /**
     * Returns the first child, or null for an empty layout.
     */
    private View getChild(RelativeLayout btn) {
        if (btn.getChildCount() > 0) {
            return btn.getChildAt(0);
        }

        return null;
    }

    /**
     * DrawableCompat.wrap returns a drawable that accepts tinting on older API levels. The tint is
     * set on that wrapped drawable, which is why it, not the argument, is returned.
     */
    private static Drawable setTint(Drawable drawable, int color) {
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}

/*
 * Builds a full-screen-ish Dialog that hosts a JavaScript-enabled WebView, with a 64x64 close
 * image pinned to the top-right corner. show and LoadWebView build the same dialog; only their
 * parameter type and the heading text of the network-error page differ. All state lives in static
 * fields, and every call overwrites it, so only the most recently opened dialog and listener are
 * reachable. The Back key and the close button both end in returnCallBack. It dismisses that
 * dialog, fires GlobalData.callback(), and, for login flows, cancels the pending promotion
 * listener.
 */
package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.m6.guestlogin.M6_LoginManager;
import com.android.m6.guestlogin.helper.GlobalData;
import com.android.m6.guestlogin.helper.LoadingDialog;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.utils.FileUtils;
import com.vng.mb.sdk.R;

@SuppressWarnings("deprecation")
public abstract class AbstractWebView {
    /**
     * Static and replaced on each call: if two dialogs are opened, returnCallBack can only dismiss
     * the second one stored in m_dialog.
     */
    private static WebView m_webView = null;
    private static Context m_context = null;
    private static Dialog m_dialog = null;
    private static ImageView m_btnClose = null;
    /**
     * Spinner shown on the first onPageStarted and dismissed on page finish, on non-DNS errors and
     * on SSL errors.
     */
    private static LoadingDialog loading = null;

    public static void show(Activity context, String url, final boolean isLogin, IFWebviewListener ifWebviewListener) {
        // Stored globally before the dialog exists so GlobalData.callback() in returnCallBack can
        // reach it; a null listener overwrites any earlier one.
        GlobalData.mIfWebviewListener = ifWebviewListener;
        m_context = context;
        m_btnClose = new ImageView(m_context);
        m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
        // Anonymous subclass so Back closes the whole dialog through returnCallBack instead of
        // stepping back through the WebView history.
        m_webView = new WebView(context) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        returnCallBack(isLogin);
                        // Returning true consumes the key, so neither the WebView nor the dialog
                        // handles Back themselves.
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        m_webView.setVerticalScrollBarEnabled(false);
        m_webView.setWebChromeClient(new WebChromeClient());

        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.setHorizontalScrollBarEnabled(false);
        loading = new LoadingDialog(m_context, true, true);
        // Lets the user dismiss the spinner with Back while a slow page is still loading.
        loading.setCancelable(true);

        m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        m_webView.loadUrl(url);
        m_webView.setWebViewClient(new WebViewClient() {
            // Counts page starts for this client so the spinner appears only once; redirects and
            // later navigations (count 1, 2, ...) never reshow it.
            int count = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView rather than handing it to
                // another app.
                return false;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Post-increment: the first call compares 0 and shows the spinner, then count is
                // 1, so every later call fails the test.
                if (count++ == 0) {
                    loading.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(String.valueOf(errorCode), description);
                // -2 is WebViewClient.ERROR_HOST_LOOKUP; instead of the default error page an
                // inline notice is loaded, and the spinner is left for onPageFinished of that
                // replacement page to dismiss.
                if (errorCode == -2) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("<html>");
                    sb.append("<body style='background: #fff;'>");
                    sb.append("<h1>Network is not stable. Please check your network connection Wifi/3g</h1>");
                    sb.append("</body>");
                    sb.append("</html>");
                    String summary = sb.toString();
                    // A null encoding means the data is not base64; the charset comes from the
                    // MIME type string.
                    view.loadData(summary, "text/html; charset=UTF-8", null);
                } else {
                    if (loading != null) {
                        // Other error codes dismiss the spinner here and keep the WebView's
                        // default error handling.
                        loading.dismiss();
                    }

                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            public void onPageFinished(WebView view, String url) {
                if (loading != null) {
                    loading.dismiss();
                }

                super.onPageFinished(view, url);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (loading != null) {
                    loading.dismiss();
                }

                super.onReceivedSslError(view, handler, error);
                // SSL errors never proceed: the load is always cancelled after the spinner is
                // closed.
                handler.cancel();
            }
        });

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Full display size in pixels from the deprecated Display getters; it is scaled below to
        // size the dialog content.
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();

        // -1 is MATCH_PARENT in both directions, so the WebView fills the RelativeLayout that
        // holds it.
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(-1, -1);
        m_webView.setLayoutParams(webParams);
        m_webView.requestLayout();

        RelativeLayout mContent = new RelativeLayout(context);
        mContent.addView(m_webView);

        ImageView mCloseButton = m_btnClose;
        mCloseButton.setScaleType(ImageView.ScaleType.CENTER);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCallBack(isLogin);
            }
        });
        // 64 is in raw pixels, not dp, so the button's physical size varies with screen density.
        RelativeLayout.LayoutParams closeBtnLayout = new RelativeLayout.LayoutParams(64, 64);
        closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mCloseButton.setLayoutParams(closeBtnLayout);
        mContent.addView(mCloseButton);

        // Content takes 95% of the width and 93% of the height, e.g. a 1080x1920 display gives
        // 1026x1785 after the int casts below truncate 1785.6.
        float w = width * 0.95f;
        float h = height * 0.93f;

        // NoActionBar theme so the dialog has no title bar above the WebView.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        dialog.addContentView(mContent, new RelativeLayout.LayoutParams((int) w, (int) h));
        dialog.show();

        // Stored only after show(); returnCallBack relies on this field being set before the user
        // can press Back or close.
        m_dialog = dialog;
    }

    /**
     * Same dialog as show() but accepts any Context; the isLogin flag is passed through to
     * returnCallBack in the same way.
     */
    public static void LoadWebView(Context context, String url, final boolean isLogin, IFWebviewListener ifWebviewListener) {
        GlobalData.mIfWebviewListener = ifWebviewListener;
        m_context = context;
        m_btnClose = new ImageView(m_context);
        m_btnClose.setImageResource(R.drawable.mto_customer_support_close);
        m_webView = new WebView(context) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        returnCallBack(isLogin);
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        m_webView.setVerticalScrollBarEnabled(false);
        m_webView.setWebChromeClient(new WebChromeClient());
        m_webView.setHorizontalScrollBarEnabled(false);

        m_webView.getSettings().setJavaScriptEnabled(true);
        loading = new LoadingDialog(m_context, true, true);
        loading.setCancelable(true);

        m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "accType"))) {
            FileUtils.getLastestSupport(context, "accType");
        }

        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "token"))) {
            FileUtils.getLastestSupport(context, "token");
        }

        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "userId"))) {
            FileUtils.getLastestSupport(context, "userId");
        }

        m_webView.loadUrl(url);
        m_webView.setWebViewClient(new WebViewClient() {
            int count = 0;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (count++ == 0) {
                    loading.show();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(String.valueOf(errorCode), description);
                if (errorCode == -2) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("<html>");
                    sb.append("<body style='background: #fff;'>");
                    // Same inline page as in show(), only with different heading text.
                    sb.append("<h1>" + "Lỗi kết nối mạng. Vui lòng kiểm tra lại kết nối Wifi/3g" + "</h1>");
                    sb.append("</body>");
                    sb.append("</html>");
                    String summary = sb.toString();
                    view.loadData(summary, "text/html; charset=UTF-8", null);
                } else {
                    if (loading != null) {
                        loading.dismiss();
                    }

                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            public void onPageFinished(WebView view, String url) {
                if (loading != null) {
                    loading.dismiss();
                }

                super.onPageFinished(view, url);
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (loading != null) {
                    loading.dismiss();
                }

                super.onReceivedSslError(view, handler, error);
                handler.cancel();
            }
        });

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        int height = manager.getDefaultDisplay().getHeight();

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(-1, -1);
        m_webView.setLayoutParams(webParams);
        m_webView.requestLayout();

        RelativeLayout mContent = new RelativeLayout(context);
        mContent.addView(m_webView);

        ImageView mCloseButton = m_btnClose;
        mCloseButton.setScaleType(ImageView.ScaleType.CENTER);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCallBack(isLogin);
            }
        });
        RelativeLayout.LayoutParams closeBtnLayout = new RelativeLayout.LayoutParams(64, 64);
        closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mCloseButton.setLayoutParams(closeBtnLayout);
        mContent.addView(mCloseButton);

        float w = width * 0.95f;
        float h = height * 0.93f;

        Dialog dialog = new Dialog(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        dialog.addContentView(mContent, new RelativeLayout.LayoutParams((int) w, (int) h));
        dialog.show();

        m_dialog = dialog;
    }

    /**
     * Single exit path for Back and the close button: dismiss, global callback, then the
     * login-only cancel step.
     */
    private static void returnCallBack(boolean isLogin) {
        if (m_dialog != null) {
            m_dialog.dismiss();
        }
        if (m_webView != null) {
            m_webView.stopLoading();
            m_webView.destroy();
        }
        m_dialog = null;
        m_webView = null;
        m_context = null;
        m_btnClose = null;
        GlobalData.callback();

        // isLogin is true only for GrossPromotion; CustomerSupport passes false, so support
        // dialogs never touch the promotion listeners.
        if (isLogin) {
            // The HandleOnSuccessful listener is preferred; its onCancel delivers the deferred
            // login success and then clears itself, so a later close falls back to
            // M6_LoginManager.promotionListener.
            if (HandleOnSuccessful.mPromotionListener != null) {
                System.out.println("Login callback");
                HandleOnSuccessful.mPromotionListener.onCancel();
            } else {
                if (M6_LoginManager.promotionListener != null) {
                    M6_LoginManager.promotionListener.onCancel();
                }
            }
        }
    }
}

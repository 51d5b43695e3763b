/*
 * Shows a web page inside a dialog over the current Activity and returns that dialog. The double
 * overload turns screen-size scales into fractions of the screen height and passes them on. The float overload works
 * out the window size and gravity, then builds a RelativeLayout holding a WebView, a centered
 * progress spinner and the close button from webListener. It then sizes and positions the dialog
 * window and shows it. The WebViewClient shows the spinner while a page loads and switches the
 * page background between transparent and white depending on whether a link matches the first
 * page's host.
 */
package com.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.snail.SnailApp;
import com.snail.mobilesdk.core.log.LogUtil;

public class WebManager {
	
	 /**
     * 在游戏内部显示网页
     * @param activity activity
     * @param url 显示网页的url地址
     * @param align 显示位置
     * @param padding_x x偏移
     * @param padding_y y偏移
     * @param screenWScale 依据屏幕大小显示
     * @param screenHScale
     * @return 显示网页的dialog
     */
    public static Dialog showWebPage(final Activity activity,
    		String url, int align, int padding_x, int padding_y, double screenWScale, double screenHScale){
    	WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int tScreenW, tScreenH;
        // The physical display size comes from getSize on API 13 and later, and from the older
        // getWidth/getHeight before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
        	//在版本大于13的手机上、android.view.Display类就不再使用getWidth和getHeight方法
        	Point tPoint = new Point();
        	display.getSize(tPoint);
        	tScreenW = tPoint.x;
        	tScreenH = tPoint.y;
        } else {
        	tScreenW = display.getWidth();
        	tScreenH = display.getHeight();
        }
        // The casts truncate toward zero: a 1920x1080 screen with scales 0.5 and 0.8 gives webW
        // 960 and webH 864.
        int webW = (int) (tScreenW * screenWScale);
        int webH = (int) (tScreenH * screenHScale);
        
    	// The float overload takes both sides as fractions of the screen height, height first.
    	return showWebPage(activity, url, align, padding_x, padding_y, (float) webH / tScreenH, (float) webW / tScreenH);
    }

    /**
     * 显示网页，包括透明背景的网页
     * @param activity
     * @param url
     * @param newGravity
     * @param offset_x	
     * @param offset_y
     * @param hPercentage 高度占屏幕高度的比例，为0或负数时全屏显示
     * @param wPercentage 宽度相对屏幕高度的比例
     * @return
     */
    public static Dialog showWebPage(final Activity activity,
                                     String url, int newGravity, int offset_x, int offset_y, float hPercentage, float wPercentage) {
        int width;
        int height;
        // Zero or a negative hPercentage means the whole screen. Otherwise both sides scale the
        // screen height: a height of 1080 with 0.5 and 0.8 gives a window 540 tall and 864 wide.
        if(String.valueOf(hPercentage).equals("0.0") || hPercentage < 0){
            height = MobileDeviceInfo.getScreenHeight();
            width = MobileDeviceInfo.getScreenWidth();
        }else{
            height = (int) (MobileDeviceInfo.getScreenHeight() * hPercentage);
            width = (int) (MobileDeviceInfo.getScreenHeight() * wPercentage);
        }

        // The bits are tested in order and each match is combined with the previous value,
        // so 9 (left plus top) ends as LEFT | TOP, and 0 leaves gravity at 0.
        int gravity = 0;
        if ((newGravity & 1) != 0){//左
            gravity |= Gravity.LEFT;
        }
        if ((newGravity & 2) != 0){//右
            gravity |= Gravity.RIGHT;
        }
        if ((newGravity & 4) != 0){//x轴居中
            gravity |= Gravity.CENTER_HORIZONTAL;
        }
        if ((newGravity & 8) != 0){//上
            gravity |= Gravity.TOP;
        }
        if ((newGravity & 0x10) != 0){//下
            gravity |= Gravity.BOTTOM;
        }
        if ((newGravity & 0x20) != 0){//y轴居中
            gravity |= Gravity.CENTER_VERTICAL;
        }
        if ((newGravity & 0x40) != 0){//居中
            gravity |= Gravity.CENTER;
        }

        // Children are drawn in the order they are added, so the WebView is at the bottom, the
        // spinner above it and the close button on top.
        RelativeLayout rlLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        rlLayout.setLayoutParams(rlparams);

        //进图条
        final ProgressBar progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressParam);

        //显示网页的dialog
        int identifier_style = activity.getResources().getIdentifier("yyd_CustomDialog", "style", SnailApp.getContext().getPackageName());
        WebViewDialog dialog = new WebViewDialog(activity, identifier_style);
        // This must run before setContentView, because window features can only be requested
        // before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置网页
        WebView webView = new WebView(activity);
        RelativeLayout.LayoutParams paramWeb = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        webView.setLayoutParams(paramWeb);
        // JavaScript and DOM storage let scripted pages run, and wide viewport with overview mode
        // fits the page width to the view.
        webView.getSettings().setJavaScriptEnabled(true);// 支持JavaScript
        webView.getSettings().setBuiltInZoomControls(true);//支持缩放
        webView.getSettings().setDomStorageEnabled(true);// 设置支持DOM storage API
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小  
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        setWebZoom(webView.getSettings(), activity);

        //禁止长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // 首个页面的主机名，同站页面保持透明背景，其它页面使用白色背景
        final String firsStr = url.split("\\/")[2];
        webView.setBackgroundColor(0x00000000);//背景透明设置
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.d("SnailUtil", "load page started");
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // This is a plain substring test, so any URL whose text contains the first host
                // keeps the transparent background. Returning super's value leaves the WebView to
                // load the link itself.
                if (url.contains(firsStr)) {
                    webview.setBackgroundColor(0x00000000);
                } else {
                    webview.setBackgroundColor(0xFFFFFFFF);
                }
                return super.shouldOverrideUrlLoading(webview, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d("SnailUtil", "load page finished");
                progressBar.setVisibility(View.INVISIBLE);
            }

        });

        // Sets the fullscreen window flag before the content is attached.
        dialog.applyCompat();
        rlLayout.addView(webView);
        rlLayout.addView(progressBar);

        // webListener adds the close button to this same layout and returns the same object.
        rlLayout = webListener(webView, dialog, rlLayout, activity);

        dialog.setContentView(rlLayout);
        // Touching outside the window cancels the dialog; the close button dismisses it instead.
        dialog.setCanceledOnTouchOutside(true);
        //获取dialog的窗口对象
        Window dialogWindow = dialog.getWindow();
        //获取窗口对象的参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With a gravity set, lp.x and lp.y act as offsets from that edge, and width and height
        // are the pixel sizes computed at the top.
        dialogWindow.setGravity(gravity);
        lp.x = offset_x;
        lp.y = offset_y;
        lp.width = width;
        lp.height = height;
        //设置窗口对象参数
        dialogWindow.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * Picks the WebView default zoom from the screen density: 120 dpi gives CLOSE, 160 gives
     * MEDIUM and 240 gives FAR. Any other density, such as 320 or 480, falls through the switch
     * and keeps MEDIUM.
     */
    private static void setWebZoom(WebSettings mWebSettings, Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WebSettings.ZoomDensity tZoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:  //120
                tZoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM: //160
                tZoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:  //240
                tZoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        mWebSettings.setDefaultZoom(tZoomDensity);
    }

    /**
     * webView界面关闭按钮
     *
     * @param mWebView
     * @param dialog
     * @param relativeLayout
     * @param activity
     */
    private static RelativeLayout webListener(final WebView mWebView,
                                              final Dialog dialog, final RelativeLayout relativeLayout, final Activity activity) {

        // 定义按钮显示尺寸
        int width = 40;
        int height = 40;

        // The drawable is looked up by name; if no close drawable is packaged the id is 0 and the
        // button gets no background image.
        int btnBackGround = SnailApp.getContext().getResources().getIdentifier("close", "drawable", SnailApp.getContext().getPackageName());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                    MobileDeviceInfo.dip2px(activity, width), MobileDeviceInfo.dip2px(activity, height));
        // Only a right-alignment rule is added and no vertical rule, so the button sits in the
        // top-right corner over the page.
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mWebView.getId());

        Button btnNext = new Button(activity);
        btnNext.setBackgroundResource(btnBackGround);
        btnNext.setLayoutParams(relativeLayoutParams);
        // 点击关闭网页对话框
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not run a cancel listener, unlike a touch outside, which cancels.
                dialog.dismiss();
            }
        });

        relativeLayout.addView(btnNext);

        return relativeLayout;
    }

    /**
     * Records the creating Activity as the dialog's owner. Both constructors cast the context, so
     * passing a non-Activity Context throws ClassCastException.
     */
    static class WebViewDialog extends Dialog {
        public WebViewDialog(Context context) {
            super(context);
            setOwnerActivity((Activity)context);
        }

        public WebViewDialog(Context context, int theme) {
            super(context, theme);
            setOwnerActivity((Activity)context);
        }

        /**
         * On KitKat and later the dialog window gets FLAG_FULLSCREEN, which hides the status bar
         * while it shows; earlier versions are left unchanged.
         */
        public void applyCompat() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}

/*
 * Transparent, untitled loading spinner whose back-key cancelling comes from the constructor flags
 * and whose layout is picked in onCreate: switch value 0 shows the payment loading layout, any
 * other value the authentication one.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.vng.mb.sdk.R;

/**
 * Loading dialog with configurable back and touch-outside behaviour
 *
 */
public class LoadingDialog extends Dialog {
	
	private boolean isBackEnable;
	private boolean isTouchOutSide;
	private int layout_2 = 0;
	/**
	 * These constructors leave isBackEnable false, and onCreate applies it, so the back key does
	 * not cancel the dialog whatever the superclass was given.
	 */
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	public LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	/* Constructor */
	public LoadingDialog(Context context, boolean _isBack,
			boolean _isOutSide)
	{
		super(context);
	
			isBackEnable = _isBack;
			isTouchOutSide = _isOutSide;
			layout_2 = 0;
	}
	
	public LoadingDialog(Context context, boolean _isBack,
			boolean _isOutSide, int switchlayout) {
		super(context);
	
			isBackEnable = _isBack;
			isTouchOutSide = _isOutSide;
			layout_2 = switchlayout;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setCancelable(isBackEnable);
	    setCanceledOnTouchOutside(isTouchOutSide);
	    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    
	    if(layout_2==0)
	    {	
	    	setContentView(R.layout.mto_payment_loading);
	    }
	    else
	    {	    	
	    	setContentView(R.layout.mto_authentication_loading);
	    }
	    	    
	    
	    // This later call overrides the one above, so touching outside never cancels the dialog
	    // whatever _isOutSide was.
	    setCanceledOnTouchOutside(false);
	}
}

/*
 * Two-button confirmation dialog whose text and click handlers may be supplied before it is shown
 * and are applied when onCreate inflates the layout. If both custom handlers are present they
 * replace the default behaviour, otherwise each button simply dismisses the dialog.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vng.mb.sdk.R;

/**
 * Message dialog with two button
 * 1. first button to cancel/skip
 * 2. second button to accept charge
 */
public class MessageConfirmDialog extends Dialog {
	
	private TextView txtvMessage;
	private Button btnNapTien;
	private Button btnHuy;
	private String message;
	
	private boolean isBackEnable;
	private boolean isTouchOutSide;
	
	private View.OnClickListener _naplistener;
	private View.OnClickListener _huylistener;
	
	/**
	 * Defaults allow both back and outside touches to cancel; the theme constructor leaves both
	 * flags false.
	 */
	public MessageConfirmDialog(Context context) {
		super(context);
		
		isBackEnable = true;
		isTouchOutSide = true;
		
	}
	
	/** Using for block layout out side dialog */
	public MessageConfirmDialog(Context context , boolean isBack, boolean isOutSide) {
		super(context);
		
		isBackEnable = isBack;
		isTouchOutSide = isOutSide;
		
	}
	
	public MessageConfirmDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * show message on dialog
	 * 
	 * @param resId
	 */
	public void setText(int resId) {
		setText(getContext().getString(resId));
	}
	/**
	 * show message on dialog
	 * 
	 * @param message
	 */
	public void setText(String message) {
		// Text set before onCreate is kept in message and copied into the view there; later calls
		// update the view directly.
		if (txtvMessage != null) {
			txtvMessage.setText(message);
		} else {
			this.message = message;
		}
	}
	
	/**
	 * Must be called before the dialog is first shown, since onCreate reads these fields only
	 * once; the handlers are not wrapped, so they must dismiss the dialog themselves if needed.
	 */
	public void clickListener(View.OnClickListener huyListener,
			View.OnClickListener napListener){
		_huylistener = huyListener;
		_naplistener = napListener;
		
	}
	/** update UI dialog */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mto_payment_message_dialog_confirm);
	    setCancelable(isBackEnable);
	    setCanceledOnTouchOutside(isTouchOutSide);
	    
	    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
	    
	    // btnDongY receives the nap handler and btnBoQua the huy handler.
	    btnNapTien = (Button) findViewById(R.id.btnDongY);
	    btnHuy = (Button) findViewById(R.id.btnBoQua);
	    
	    if(message != null){
	    	txtvMessage.setText(message);
	    }

	    // Both handlers are required: if either is null, the defaults are used for both buttons.
	    if(_huylistener != null && _naplistener != null)
	    {
	    	btnNapTien.setOnClickListener(_naplistener);
		    btnHuy.setOnClickListener(_huylistener);
	    }else{
		    btnNapTien.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MessageConfirmDialog.this.dismiss();
					
				}
			});
		    
		    btnHuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MessageConfirmDialog.this.dismiss();
					
				}
			});
	    }	    
	}
}

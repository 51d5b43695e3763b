/*
 * Single-button message dialog whose text and button label can be set before or after it is shown;
 * values given early are stored and applied in onCreate. Tapping the button notifies the optional
 * M6_CancelListener and then dismisses.
 */
package com.android.m6.guestlogin.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.listener.M6_CancelListener;
import com.vng.mb.sdk.R;

/**
 * MessageDialog.
 */
public class MessageDialog extends Dialog {
	
	/* Message text view */
	private TextView txtvMessage;
	/* OK button */
	private Button btnOk;
	/* message dialog */
	private String message;
	private String btnMessage;
	private M6_CancelListener m6_cancelListener = null;
	
	private boolean isBackEnable;
	private boolean isTouchOutSide;
	
	public MessageDialog(Context context , boolean isBack, boolean isOutSide,M6_CancelListener m6_cancelListener) {
		super(context);
		isBackEnable = isBack;
		isTouchOutSide = isOutSide;
		this.m6_cancelListener = m6_cancelListener;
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
		if (txtvMessage != null) {
			txtvMessage.setText(message);
		} else {
			this.message = message;
		}
	}
	
	/**
	 * Same deferral as setText: the label waits in btnMessage until onCreate finds the button.
	 */
	public void setButtonMessage(String message){
		
		if(btnOk != null){
			
			btnOk.setText(message);
			
		}else{
			
			btnMessage =  message;
		} 
	}
	
	/**
	 * update UI dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mto_payment_message_dialog);
		// isBackEnable and isTouchOutSide come straight from the constructor; this class has no
		// other constructor that sets them.
		setCancelable(isBackEnable);
		setCanceledOnTouchOutside(isTouchOutSide);
		
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
		btnOk = (Button) findViewById(R.id.payment_ok_button);
		
		if(message != null){
			
			txtvMessage.setText(message);
		}
		
		if(btnMessage  != null){
			
			btnOk.setText(btnMessage);
			
		}
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is called before dismiss, and only from this button, so closing by
				// back key or outside touch never reaches onCancel.
				if(m6_cancelListener != null)
				{
					m6_cancelListener.onCancel();
				}
				MessageDialog.this.dismiss();
				
			}
		});
		
	}

	/**
	 * @see android.app.Activity
	 */
	@Override
	public void onBackPressed() {		
		// The superclass cancels only when cancelable, and dismiss follows only when isBackEnable
		// is true, so the back key leaves this dialog open when back is disabled.
		super.onBackPressed();
		if (isBackEnable) {
			this.dismiss();
		}
	}
	
}

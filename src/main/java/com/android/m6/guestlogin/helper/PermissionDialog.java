/*
 * Non-cancellable permission prompt offering retry or cancel and reporting the choice to the
 * static BaseActivity.permissionlistener. onCreate fills the message, title and both button
 * labels, each from a host-app string of a fixed name when present, otherwise from the bundled
 * string, except that a message passed to setText replaces the message text. Each button
 * notifies the listener before dismissing, so the listener must be assigned
 * before a tap.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.m6.guestlogin.BaseActivity;
import com.vng.mb.sdk.R;

/**
 * Dialog get permission user
 */
public class PermissionDialog extends Dialog {
	private TextView txtvMessage;
	private Button btnRetry;
	private Button btnCancel;
	private String message;
	Activity act = null;
	/**
	 * onCreate resolves every string through act, which only this constructor assigns.
	 */
	public PermissionDialog(Activity context) {
		super(context);
		act = context;
	}
	public PermissionDialog(Context context, int theme) {
		super(context, theme);
	}
	protected PermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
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
		// Once onCreate has run, this replaces the resource text written there; before that the
		// text is only held in message.
		if (txtvMessage != null) {
			txtvMessage.setText(message);
		} else {
			this.message = message;
		}
	}
	/*
	 * update UI dialog
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mto_permission_popup_activity);
		// With back and outside touches blocked, only the two buttons close the dialog, and so
		// every close reaches the listener.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		txtvMessage = (TextView) findViewById(R.id.permission_context);
		TextView tvtitle= (TextView) findViewById(R.id.txtvTitle);
		btnRetry = (Button) findViewById(R.id.btnRetry);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		try{

			// getIdentifier returns 0 when the host package has no string of that name, so a game
			// overrides any of the four texts simply by defining game_permission_context,
			// game_title_header_permission, game_text_cancel_permission or
			// game_text_retry_permission.
			int identifier = act.getResources().getIdentifier("game_permission_context", "string", act.getPackageName());
			if(identifier!=0){
				txtvMessage.setText(act.getResources().getString(identifier));
			}else{
				txtvMessage.setText(act.getResources().getString(R.string.permission_context));
			}
			int title = 	act.getResources().getIdentifier("game_title_header_permission", "string", act.getPackageName());
			if(title!=0){
				tvtitle.setText(act.getResources().getString(title));
			}else{
				tvtitle.setText(act.getResources().getString(R.string.title_header_permission));
			}
			int textcancel = 	act.getResources().getIdentifier("game_text_cancel_permission", "string", act.getPackageName());
			if(textcancel!=0){
				btnCancel.setText(act.getResources().getString(textcancel));
			}else{
				btnCancel.setText(act.getResources().getString(R.string.text_cancel_permission));
			}
			int textretry = 	act.getResources().getIdentifier("game_text_retry_permission", "string", act.getPackageName());
			if(textretry!=0){
				btnRetry.setText(act.getResources().getString(textretry));
			}else{
				btnRetry.setText(act.getResources().getString(R.string.text_retry_permission));
			}
		}catch (Exception e) {
			Log.d(Constants.VNG_LOG, e.getMessage());
		}
		if (message != null) {
			txtvMessage.setText(message);
		}
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.permissionlistener.onRetry();
				PermissionDialog.this.dismiss();

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.permissionlistener.onCancel();
				PermissionDialog.this.dismiss();
			}
		});
	}
}

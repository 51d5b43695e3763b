/*
 * Shows a full-screen, non-cancellable explanation before permissions are requested and forwards
 * the user's choice to the static BaseActivity.explainationlistener. onCreate inflates the layout,
 * sizes the panel from screen density, fills title and body text from host-app overrides or
 * bundled strings, then wires the OK and deny buttons. Each button reports to the listener first
 * and dismisses afterwards, so that listener must be set before the dialog is shown.
 */
package com.android.m6.guestlogin.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.m6.guestlogin.BaseActivity;
import com.vng.mb.sdk.R;

/**
 * Dialog explaining why permissions are requested
 */
public class ExplanationPermissionDialog extends Dialog {
	private CheckBox chkAgree;
	private TextView txtvMessage;
	private Button btnOK;
	private Button btnDeny;
	private String message;
	private Activity act = null;
	boolean flag = false;
	/**
	 * onCreate reads the window manager and resources through act, which the constructors set
	 * when given an Activity.
	 */
	public ExplanationPermissionDialog(Activity context) {
		super(context);
		act = context;
	}
	public ExplanationPermissionDialog(Context context, int theme) {
		super(context, theme);
		if (context instanceof Activity) {
			act = (Activity) context;
		}
	}
	protected ExplanationPermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		if (context instanceof Activity) {
			act = (Activity) context;
		}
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
		// Before onCreate finds the text view the text is only held in message; afterwards it goes
		// straight to the view.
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
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mto_explaination_permission);
		Display display = act.getWindowManager().getDefaultDisplay();
		DisplayMetrics d = new DisplayMetrics();
		display.getMetrics(d);
		// Height is fixed at 300 dp converted to pixels, e.g. density 2.0 gives 600 px, while
		// width wraps the content.
		FrameLayout.LayoutParams mainLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (300 * d.density));
		RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
		mainLayout.setLayoutParams(mainLayoutParam);
		TextView tvcontent= (TextView) findViewById(R.id.permission_context);
		TextView tvtitle= (TextView) findViewById(R.id.txtvTitleExplaination);
		chkAgree = (CheckBox) findViewById(R.id.chbAgreement);
		String gamename ="";
		try{
		    gamename = act.getResources().getString(R.string.app_name);
			// getIdentifier returns 0 when the host package defines no string with this name, so a
			// game can supply its own body text, which still receives the app name as its format
			// argument; otherwise the bundled text is used.
			int identifier = act.getResources().getIdentifier("game_explain_permission_context", "string", act.getPackageName());
			if(identifier!=0){
				tvcontent.setText(act.getResources().getString(identifier, gamename));
			}else{
				tvcontent.setText(act.getResources().getString(R.string.explain_permission_context, gamename));
			}
			int title = 	act.getResources().getIdentifier("game_title_header_explaination_permission", "string", act.getPackageName());
			if(title!=0){
				tvtitle.setText(act.getResources().getString(title));
			}else{
				tvtitle.setText(act.getResources().getString(R.string.title_header_explaination_permission));
			}
		}catch (Exception e) {
			Log.d(Constants.VNG_LOG, e.getMessage());
		}
		
		// Back and outside touches are both blocked so the dialog closes only through a button,
		// which is the only path that notifies the listener.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		txtvMessage = (TextView) findViewById(R.id.payment_message_textview);
		if (txtvMessage != null && message != null) {
			txtvMessage.setText(message);
		}
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.explainationlistener.onComplete();
				ExplanationPermissionDialog.this.dismiss();

			}
		});
		chkAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		btnDeny = (Button) findViewById(R.id.btnDeny);
		btnDeny.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.explainationlistener.onCancel();
				ExplanationPermissionDialog.this.dismiss();
			}
		});
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{ 
		// Returns false in every case, so no touch is consumed here.
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
			System.out.println("Touch outside the dialog ******************** ");
	     return false;
	    }
	    return false;
	} 
}

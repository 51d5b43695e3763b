/*
 * Shows the sign-in form that restores a guest account from an email and password.
 * setupLocalizable wires the fields and buttons, and its forgot-password link opens the shared
 * form backed by GuestForgotPasswordAdapter. This class is itself the Agree handler: onClick
 * checks the input on the device, then passes it with the public listener to the recovery adapter
 * chosen by the game config. The caller must set that listener before the user taps Agree.
 */
package vng.com.gtsdk.core.recovery.ViewController;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.forgot.adapter.GuestForgotPasswordAdapter;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.recovery.adapter.RecoveryGuestAdapter;

/**
 * Recover guest account
 */

public class RecoveryGuestViewController extends ViewController implements View.OnClickListener {
    private RecoveryGuestAdapter adapter;

    private EditText txtEmail;
    private EditText txtPassword;

    /**
     * Passed on unchanged to the adapter, which calls it with the recovered UserInfo.
     */
    public LoginListener listener;

    public RecoveryGuestViewController(int resource) {
        super(resource);
    }

    @Override
    protected void setupLocalizable() {
        allowBackButton = true;

        TextView lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        lblTitle.setText(R.string.restoreAccount);

        final TextView lblForgot = (TextView) view.findViewById(R.id.lblForgot);
        lblForgot.setText(R.string.forgetPassword);
        lblForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTLoginManager.showForgotPasswordForm(new GuestForgotPasswordAdapter());
            }
        });

        txtEmail = (EditText) view.findViewById(R.id.txtEmail);
        txtEmail.setHint(R.string.enterEmail);
        txtPassword = (EditText) view.findViewById(R.id.txtPassword);
        txtPassword.setHint(R.string.enterPassword);
        Button btnNext = (Button) view.findViewById(R.id.btnAgree);
        btnNext.setText(R.string.agree);
        btnNext.setOnClickListener(this);

        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTSDK.shared.dismissController();
            }
        });
        TextView tvBack = (TextView) view.findViewById(R.id.tvBack);
        tvBack.setText(R.string.backMessage);
    }

    @Override
    public void onClick(View v) {
        String email = txtEmail.getText().toString();
        String password = txtPassword.getText().toString();
        String mess = Utils.checkEmail(email);
        // Unlike the protect screen, the password only has to be non-empty and the email is not
        // trimmed; if both are bad, the email error is shown.
        if (mess == null && TextUtils.isEmpty(password)) {
            mess = Utils.getString(R.string.enterPasswordMessage);
        }

        if (mess != null) {
            Utils.showAlert(mess);
        } else {
            // A new adapter is created from gameInfo.adapterRecoverAccount on each valid tap.
            adapter = GTLoginManager.initAdapterRecoverAccount(GTSDK.shared.gameInfo.adapterRecoverAccount);
            adapter.recovery(email, password, listener);
        }
    }
}

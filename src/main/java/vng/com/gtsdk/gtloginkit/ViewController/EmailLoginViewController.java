/*
 * Drives the email sign-in screen: it wires the back, forgot-password, login and register
 * controls, validates the typed email and password locally, and hands valid credentials to the
 * listener passed in. The input fields are looked up in setupLocalizable and read later by the
 * click handlers, so that method must have run before any button is tapped. The same listener is
 * handed on to the register screen, so registration and login both report to one object.
 */
package vng.com.gtsdk.gtloginkit.ViewController;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.forgot.adapter.EmailForgotPasswordAdapter;
import vng.com.gtsdk.core.helper.Utils;

public class EmailLoginViewController extends ViewController {

    private EditText txtEmail;
    private EditText txtPass;

    public interface EmailLoginViewControllerListener {

        /**
         * User register with email and password
         *
         * @param email
         * @param password
         */
        void register(String email, String password);

        /**
         * Cancel operation
         */
        void onCancel();

        /**
         * Login with email and password
         *
         * @param email
         * @param password
         */
        void login(String email, String password);
    }

    private EmailLoginViewControllerListener listener;

    public EmailLoginViewController(EmailLoginViewControllerListener listener) {
        super(R.layout.gt_email_login_form);
        allowBackButton = true;
        this.listener = listener;

        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A back tap goes straight to the listener's cancel; nothing is dismissed here.
                EmailLoginViewController.this.listener.onCancel();
            }
        });

        TextView forgotButton = (TextView) this.view.findViewById(R.id.lblForgot);
        forgotButton.setText(R.string.forgetPassword);
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the forgot-password form with the email-specific adapter; this screen
                // keeps no reference to it.
                GTLoginManager.showForgotPasswordForm(new EmailForgotPasswordAdapter());
            }
        });

        Button loginButton = (Button) view.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show Loading Panel
                GTSDK.shared.showHub();
                // The hub is shown before validation, so it must be hidden on every error path;
                // when credentials are passed on, this handler leaves it visible.
                String email = txtEmail.getText().toString();
                String password = txtPass.getText().toString();
                // check input
                String errorMessage;
                // The password is checked only when the email passes, so only the first error is
                // shown: when both are invalid, only checkEmail's message appears.
                if ((errorMessage = Utils.checkEmail(email)) == null) {
                    errorMessage = Utils.checkPassword(password);
                }
                if (errorMessage != null) {
                    //show Error
                    Utils.showAlert(errorMessage);
                    // hide loading
                    GTSDK.shared.hideHud();

                } else
                    // login
                    EmailLoginViewController.this.listener.login(email, password);
            }
        });

        Button registerButton = (Button) view.findViewById(R.id.btnRegister);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pushes the register screen with this controller's listener, so a valid
                // registration calls that same listener's register callback.
                GTSDK.shared.presentController(new EmailRegisterViewController(EmailLoginViewController.this.listener));
            }
        });
    }

    @Override
    protected void setupLocalizable() {
        ((TextView) view.findViewById(R.id.lblTitle)).setText(R.string.signInWithEmail);
        ((TextView) view.findViewById(R.id.tvBack)).setText(R.string.backMessage);

        txtEmail = (EditText) view.findViewById(R.id.txtEmail);
        txtEmail.setHint(R.string.enterEmail);
        // Prefills the email saved under the key "Email", if any; when nothing is stored the field
        // stays empty and shows only its hint.
        String oldEmail = Utils.loadString("Email");
        if (oldEmail != null) {
            txtEmail.setText(oldEmail);
        }
        txtPass = (EditText) view.findViewById(R.id.txtPassword);
        txtPass.setHint(R.string.enterPassword);
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true only when the cancel could be passed to a listener; with no listener the
        // back press is reported as not handled.
        if (listener != null) {
            listener.onCancel();
            return true;
        } else return false;
    }
}

/*
 * Drives the email registration screen: it validates the email, the password and the repeated
 * password, then passes the trimmed email and the raw password to the listener shared with the
 * login screen. The fields are looked up in setupLocalizable and read by the register click
 * handler.
 */
package vng.com.gtsdk.gtloginkit.ViewController;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.Utils;

public class EmailRegisterViewController extends ViewController {

    private EmailLoginViewController.EmailLoginViewControllerListener listener;

    private EditText txtEmail;
    private EditText txtPass;
    private EditText txtRePass;

    public EmailRegisterViewController(EmailLoginViewController.EmailLoginViewControllerListener listener) {
        super(R.layout.gt_email_register_form);
        allowBackButton = true;

        this.listener = listener;

        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back here only dismisses this screen and does not call the listener's onCancel,
                // unlike the login screen.
                GTSDK.shared.dismissController();
            }
        });

        Button registerButton = (Button) view.findViewById(R.id.btnRegister);
        registerButton.setText(R.string.register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Show loading Panel
                GTSDK.shared.showHub();
                // Only the email is trimmed; the password is passed on exactly as typed, spaces
                // included.
                String email = txtEmail.getText().toString().trim();
                String password = txtPass.getText().toString();

                // check Email + Password
                String errorMessage;
                // Checks run in the order email, password, confirmation and stop at the first
                // message; confirmPassword is reached only when both earlier checks return null.
                if ((errorMessage = Utils.checkEmail(email)) == null
                        && (errorMessage = Utils.checkPassword(password)) == null) {
                    errorMessage = Utils.confirmPassword(password, txtRePass.getText().toString());
                }
                if (errorMessage != null) {
                    // show err
                    Utils.showAlert(errorMessage);
                    // The hub is hidden only when validation fails; after register is called it
                    // remains visible.
                    GTSDK.shared.hideHud();
                } else {
                    // register
                    listener.register(email, password);
                }
            }
        });

    }

    @Override
    protected void setupLocalizable() {
        txtEmail = (EditText) view.findViewById(R.id.txtEmail);
        txtEmail.setHint(R.string.enterEmail);

        txtPass = (EditText) view.findViewById(R.id.txtPassword);
        txtPass.setHint(R.string.enterPassword);

        txtRePass = (EditText) view.findViewById(R.id.txtRePassword);
        txtRePass.setHint(R.string.reEnterPassword);

    }

}

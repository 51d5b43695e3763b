/*
 * Shows the Zing account sign-in form, checks that both account and password are filled in, and
 * passes them to the listener's login method; the on-screen back button and handleBackPressed both
 * call the listener's onCancel. The text fields are looked up and localized in setupLocalizable,
 * which also pre-fills the account from the stored ZingUserName value. The login click handler
 * reads those fields, so setupLocalizable must have run before the button is pressed.
 */
package vng.com.gtsdk.gtzingkit.ViewController;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.Utils;

public class ZingLoginViewController extends ViewController {

    private ZingLoginViewControllerListener listener;
    private EditText txtAccount;
    private EditText txtPass;

    public ZingLoginViewController(ZingLoginViewControllerListener listener) {
        super(R.layout.gt_zing_login_form);
        this.allowBackButton = true;
        this.listener = listener;
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });

        Button btnLogin = view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The hub is shown before validation and hidden again on each early return; on the
                // valid path it is still showing when control passes to listener.login.
                GTSDK.shared.showHub();
                String userName = txtAccount.getText().toString();
                String pass = txtPass.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    Utils.showAlert(Utils.getString(vng.com.gtstk.gtzingkit.R.string.enterAccountMessage));
                    GTSDK.shared.hideHud();
                    return;
                }

                if (TextUtils.isEmpty(pass)) {
                    Utils.showAlert(Utils.getString(vng.com.gtstk.gtzingkit.R.string.enterPasswordMessage));
                    GTSDK.shared.hideHud();
                    return;
                }

                listener.login(userName, pass);
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        // Returns true only when a listener exists and has been told to cancel; with no listener
        // the back press is reported as unhandled.
        if (listener != null){
            listener.onCancel();
            return true;
        }
        return false;
    }

    @Override
    protected void setupLocalizable() {
        ((TextView)view.findViewById(R.id.lblTitle)).setText(R.string.signInWithZing);
        ((TextView)view.findViewById(R.id.tvBack)).setText(R.string.backMessage);
        txtAccount = view.findViewById(R.id.txtAccount);
        txtAccount.setHint(R.string.enterAccountName);

        String userName = Utils.loadString("ZingUserName");
        if (userName != null){
            txtAccount.setText(userName);
        }

        txtPass = view.findViewById(R.id.txtPassword);
        txtPass.setHint(R.string.enterPassword);
    }

    public interface ZingLoginViewControllerListener {
        void login(String userName, String pass);
        void onCancel();
    }
}

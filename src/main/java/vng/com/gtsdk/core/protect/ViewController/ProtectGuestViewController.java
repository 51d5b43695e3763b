/*
 * Shows a form that lets a guest player attach an email and password to the current account. The
 * Agree handler reads the three fields that setupLocalizable binds, so both methods must have run
 * before a tap. It checks the email, the password and the repeated password on the device, then
 * passes them to the ProtectGuestAdapter chosen by the game config, which posts them to the
 * server. On a success code the stored UserInfo is marked as mapped, given the email, saved and
 * passed to GTLoginManager.secureAccount. In auto mode the back control skips protection and calls
 * secureAccount directly; otherwise it just dismisses the screen.
 */
package vng.com.gtsdk.core.protect.ViewController;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.core.protect.adapter.ProtectGuestAdapter;
import vng.com.gtsdk.core.view.GTDialog;

/**
 * Bảo vệ tài khoản của Guest
 */

public class ProtectGuestViewController extends ViewController {
    private TextView txtEmail;
    private TextView txtPass;
    private TextView txtRePass;
    /**
     * Set on each Agree tap and read later by handleProtect; it stays null until the first tap.
     */
    private ProtectGuestViewController self = null;
    /**
     * When true, the screen is a step the user may skip: the system back button is disabled, and
     * the back control reads Continue and goes on to secureAccount.
     */
    private boolean isAuto;
    private UserInfo userInfo;
    private ProtectGuestAdapter adapter;
    protected LoginListener listener;

    public ProtectGuestViewController(int resource) {
        super(resource);
    }

    public void setup(boolean isAuto, UserInfo userInfo, final LoginListener loginListener) {
        this.isAuto = isAuto;
        this.userInfo = userInfo;
        this.listener = loginListener;
        // The adapter class comes from gameInfo.adapterProtectAccount, so a game can supply its
        // own request logic; a new adapter is made each time setup runs.
        adapter = GTLoginManager.initAdapterProtectAccount(GTSDK.shared.gameInfo.adapterProtectAccount);
        Button action = (Button) view.findViewById(R.id.btnAgree);
        action.setText(R.string.agree);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hub is shown before validation, so both the validation-failure path and each
                // response path below must hide it again.
                GTSDK.shared.showHub();

                self = ProtectGuestViewController.this;

                // Only the email is trimmed; the password and its confirmation are compared
                // exactly as typed, spaces included.
                final String email = self.txtEmail.getText().toString().trim();
                final String password = self.txtPass.getText().toString();

                // The checks run in the order email, password, confirmation. Each returns null
                // when the value is valid or an error message otherwise, and the first message
                // stops the chain, so at most one alert appears.
                String mess = Utils.checkEmail(email);
                if (mess == null) {
                    mess = Utils.checkPassword(password);
                    if (mess == null) {
                        String rePassword = self.txtRePass.getText().toString();
                        mess = Utils.confirmPassword(password, rePassword);
                    }
                }

                if (mess != null) {
                    Utils.showAlert(mess);
                    GTSDK.shared.hideHud();
                } else {
                    self.adapter.mappingGuest(email, password, new RequestListener() {
                        @Override
                        public void success(JSONObject response) {
                            try {
                                // returnCode 1 and 2 both count as success and end in
                                // handleProtect once the user closes the dialog. Code 1 shows a
                                // localized message with the email filled in, while code 2 shows
                                // the server's own message text.
                                int code = response.getInt("returnCode");
                                if (code == 1) {
                                    String message = Utils.getString(R.string.protectGuestSuccessfullyMessage, email);
                                    // For game ID gnm, matched in any case, the success text uses
                                    // the forgot-password message instead.
                                    if (GTSDK.shared.gameInfo.gameID.equalsIgnoreCase("gnm")) {
                                        message = Utils.getString(R.string.forgetPasswordSuccessfullyMessage, email);
                                    }

                                    Utils.showAlert(Utils.getString(R.string.notice), message, Utils.getString(R.string.ok)
                                            , new GTDialog.GTDialogAction() {
                                                @Override
                                                public void handle() {
                                                    handleProtect(email);
                                                }
                                            });

                                } else if (code == 2) {
                                    String messageResult = response.optString("message");
                                    Utils.showAlert(messageResult, R.string.ok, new GTDialog.GTDialogAction() {
                                        @Override
                                        public void handle() {
                                            handleProtect(email);
                                        }
                                    });
                                } else if (code == -2 && response.getString("message").contains("@")) {
                                    String email = response.getString("message");
                                    Utils.showAlert(Utils.getString(R.string.invalidInfoFormatMessage, email));
                                } else {
                                    Utils.showAlert(response.getString("message"));
                                }
                            } catch (Exception ex) {
                                // A reply without returnCode or message ends up here; the hub is
                                // still hidden on the next line.
                                Utils.throwException(ex);
                            }
                            GTSDK.shared.hideHud();
                        }

                        @Override
                        public void fail(Error error) {
                            Utils.showAlert(error.getMessage());
                            GTSDK.shared.hideHud();
                        }
                    });
                }
            }

        });

        TextView tvBack = (TextView) view.findViewById(R.id.tvBack);
        // With the back arrow hidden in auto mode, the label's left margin is set to 0.
        if (isAuto) {
            allowBackButton = false;
            tvBack.setText(R.string.Continue);
            ((ImageView) view.findViewById(R.id.imgBack)).setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvBack.getLayoutParams();
            params.leftMargin = 0;
            tvBack.setLayoutParams(params);
        } else {
            allowBackButton = true;
            tvBack.setText(R.string.backMessage);
        }

        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the isAuto parameter captured when setup ran, not the field.
                if (isAuto) {
                    GTLoginManager.secureAccount(userInfo);
                } else {
                    GTSDK.shared.dismissController();
                }
            }
        });
    }

    /**
     * Needs self to be set, which holds because only the success dialogs started by an Agree tap
     * call this method. The user is saved as mapped with the new email before secureAccount
     * continues the flow.
     */
    private void handleProtect(String email) {
        self.userInfo.map = true;
        self.userInfo.email = email;
        self.userInfo.save();
        GTLoginManager.secureAccount(self.userInfo);
   }

    /**
     * Binds the three inputs the Agree handler reads and sets the title and the hints.
     */
    @Override
    protected void setupLocalizable() {
        TextView lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        lblTitle.setText(R.string.protectGuestAccount);

        txtEmail = (TextView) view.findViewById(R.id.txtEmail);
        txtEmail.setHint(R.string.enterEmail);

        txtPass = (TextView) view.findViewById(R.id.txtPassword);
        txtPass.setHint(R.string.enterPassword);

        txtRePass = (TextView) view.findViewById(R.id.txtRePassword);
        txtRePass.setHint(R.string.reEnterPassword);
    }
}

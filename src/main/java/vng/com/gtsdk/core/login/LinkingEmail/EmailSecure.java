/*
 * Implements ISecure for linking an email address and password. initView binds the form's two
 * buttons and three text fields and sets the title from getTypeName. checkCondition reads and
 * validates the fields, and getParams builds the request map from the values that checkCondition
 * stored. Because email and password are assigned only inside checkCondition, getParams must run
 * after a checkCondition call that returned null; LinkingViewController follows that order. The
 * map pairs the hashed password with the account's user and session IDs.
 */
package vng.com.gtsdk.core.login.LinkingEmail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.SecureAccount.ISecure;
import vng.com.gtsdk.core.model.UserInfo;

public class EmailSecure implements ISecure {
    private Button btnCancel;
    private Button btnAgree;
    private EditText mUserNameEdt;
    private EditText mUserPassEdt;
    private EditText mUserRePassEdt;

    private String email;
    private String password;
    private UserInfo mUserInfo;

    @Override
    public void initView(View view, UserInfo userInfo) {
        mUserInfo = userInfo;
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnAgree = (Button) view.findViewById(R.id.btnContinue);
        mUserNameEdt = (EditText) view.findViewById(R.id.txtAccount);
        mUserPassEdt = (EditText) view.findViewById(R.id.txtPassword);
        mUserRePassEdt = (EditText) view.findViewById(R.id.txtRePassword);
        TextView lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        lblTitle.setText(Utils.getString(R.string.linkingWith, getTypeName()));
    }

    @Override
    public View btnSubmit() {
        return btnAgree;
    }

    @Override
    public View btnCancel() {
        return btnCancel;
    }

    @Override
    public String checkCondition() {
        // The password and email are stored in fields so that getParams sends exactly the values
        // that passed validation.
        final String rePass = mUserRePassEdt.getText().toString();
        password = mUserPassEdt.getText().toString();
        String message = null;
        email = mUserNameEdt.getText().toString();
        // Checks run in the order email, password, then confirmation. The first non-null message
        // is returned, so only one error shows at a time; null means every check passed.
        message = Utils.checkEmail(email);
        if (message != null) return message;
        message = Utils.checkPassword(password);
        if (message != null) return message;
        message = Utils.confirmPassword(password, rePass);
        return message;
    }

    @Override
    public HashMap<String, String> getParams(String secureSessionID) {
        String userID = mUserInfo.userId;
        String sessionID = mUserInfo.sessionId;
        String gameID = GTSDK.shared.gameInfo.gameID;
        // Millisecond timestamp as a decimal string. The same value is sent and also goes into the
        // sig input, so the two always match.
        String timestamp = ""+System.currentTimeMillis();
        // Only the md5 digest of the password is sent, under the p key.
        String passwordHash = Utils.md5(password);
        String type = getType();
        // The sig input order is gameID, secureSessionID, email, password hash, type, timestamp;
        // reordering it changes the value.
        String sig = AI.jdwp(new String[]{gameID, secureSessionID, email, passwordHash, type, timestamp});
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionID", sessionID);
        params.put("userID", userID);
        params.put("secureSessionID", secureSessionID);
        params.put("gameID", gameID);
        params.put("type", type);
        params.put("timestamp",timestamp);
        params.put("u", email);
        params.put("p", passwordHash);
        params.put("sig", sig);
        params.put("ver", AI.prt("1.2.3"));
        return params;
    }

    @Override
    public String getType() {
        // This lowercase value is sent as type and is part of the sig input.
        return "email";
    }

    @Override
    public String getTypeName() {
        return "Email";
    }
}

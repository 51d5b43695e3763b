/*
 * Implements ISecure for linking an account name and password. initView binds two text fields and
 * the buttons and sets the title. checkCondition only requires both fields to be non-empty, and
 * getParams builds the request map. getParams reads the account field again at call time, but it
 * takes the password from the field that checkCondition stored, so getParams must follow a passing
 * checkCondition.
 */
package vng.com.gtsdk.core.login.LinkingZing;

import android.text.TextUtils;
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

public class ZingSecure implements ISecure {

    private Button btnCancel;
    private Button btnAgree;
    private EditText mUserNameEdt;
    private EditText mUserPassEdt;

    private String password;
    private UserInfo mUserInfo;
    @Override
    public void initView(View view, UserInfo userInfo) {
        mUserInfo = userInfo;
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnAgree = (Button) view.findViewById(R.id.btnContinue);
        mUserNameEdt = (EditText) view.findViewById(R.id.txtAccount);
        mUserPassEdt = (EditText) view.findViewById(R.id.txtPassword);
        TextView lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        lblTitle.setText(Utils.getString(R.string.linkingWith,getTypeName()));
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
        // The account is checked before the password, so when both are empty only the account
        // message is returned.
        String message = null;
        String account = mUserNameEdt.getText().toString();
        password = mUserPassEdt.getText().toString();
        if(TextUtils.isEmpty(account)){
            message = Utils.getString(R.string.enterAccountMessage);
        }
        // Returns early so that a missing account is reported on its own.
        if(!TextUtils.isEmpty(message)) return message;
        if(TextUtils.isEmpty(password)){
            message = Utils.getString(R.string.enterPasswordMessage);
        }
        // Returns null when both fields are filled; no format or length rule applies here.
        return message;
    }

    @Override
    public HashMap<String, String> getParams(String secureSessionID) {
        // The account is read again here rather than cached, so an edit made after validation is
        // what gets sent.
        String account = mUserNameEdt.getText().toString();
        String userID = mUserInfo.userId;
        String sessionID = mUserInfo.sessionId;
        String gameID = GTSDK.shared.gameInfo.gameID;
        String timestamp = ""+System.currentTimeMillis();
        // The password comes from the field cached by checkCondition and is not read again from
        // the view.
        String passwordHash = Utils.md5(password);
        String type = getType();
        // The sig input order is gameID, secureSessionID, account, password hash, type, timestamp.
        String sig = AI.jdwp(new String[]{gameID, secureSessionID, account, passwordHash, type, timestamp});
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionID", sessionID);
        params.put("userID", userID);
        params.put("secureSessionID", secureSessionID);
        params.put("gameID", gameID);
        params.put("type", type);
        params.put("timestamp",timestamp);
        params.put("u", account);
        params.put("p", passwordHash);
        params.put("sig", sig);
        params.put("ver", AI.prt("1.2.3"));
        return params;

    }

    @Override
    public String getType() {
        // Sent as type and included in the sig input.
        return "zing";
    }

    @Override
    public String getTypeName() {
        return "ZingID";
    }
}

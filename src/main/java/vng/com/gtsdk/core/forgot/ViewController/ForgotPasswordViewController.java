/*
 * Builds the forgot-password screen and routes its input. It sets localized texts on the inflated
 * view and wires the back button to dismiss the current controller. The agree button validates the
 * typed email before passing it to the injected adapter, which decides the request to send, so one
 * screen serves several recovery flows. onClick relies on txtEmail, which is assigned in
 * setupLocalizable, where the click listener is also registered.
 */
package vng.com.gtsdk.core.forgot.ViewController;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.forgot.adapter.ForgotPasswordAdapter;
import vng.com.gtsdk.core.helper.Utils;

public class ForgotPasswordViewController extends ViewController implements View.OnClickListener{

    private EditText txtEmail;
    /**
     * Chosen by the caller; its submit implementation owns the network call and all result
     * dialogs.
     */
    private ForgotPasswordAdapter adapter;

    public ForgotPasswordViewController(int layoutId,ForgotPasswordAdapter adapter){
        super(layoutId);
        this.adapter=adapter;
    }

    @Override
    protected void setupLocalizable() {
        allowBackButton=true;

        TextView lblTitle=(TextView)view.findViewById(R.id.lblTitle);
        lblTitle.setText(vng.com.gtsdk.R.string.forgetPassword);

        txtEmail  = (EditText) view.findViewById(R.id.txtEmail);
        txtEmail.setHint(vng.com.gtsdk.R.string.enterEmail);

        TextView lblMessage=(TextView)view.findViewById(R.id.lblMessage);
        lblMessage.setText(vng.com.gtsdk.R.string.recoveryAccountMessage);

        Button btnAgree=(Button)view.findViewById(R.id.btnAgree);
        btnAgree.setText(vng.com.gtsdk.R.string.agree);
        btnAgree.setOnClickListener(this);

        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTSDK.shared.dismissController();
            }
        });

        TextView tvBack = (TextView) view.findViewById(R.id.tvBack);
        tvBack.setText(vng.com.gtsdk.R.string.backMessage);
    }


    @Override
    public void onClick(View v) {
        String email=txtEmail.getText().toString();
        // Utils.checkEmail returns null for an acceptable address and an error message otherwise,
        // so only an address that passes the check reaches the adapter.
        String message=Utils.checkEmail(email);

        if(message==null)
            this.adapter.submit(email);
        else
            Utils.showAlert(message);
    }
}

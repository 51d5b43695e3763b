/*
 * A login button that keeps GTLoginButton's title, icon and background setup but inflates
 * ggid_button_icon. That layout must contain the lblTitle and imageView ids the parent constructor
 * looks up.
 */
package vng.com.gtsdk.core.view;

import android.content.Context;
import android.view.LayoutInflater;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.model.LoginInfo;

public class GGIDLoginButton extends GTLoginButton {
    public GGIDLoginButton(Context context, LoginInfo loginInfo) {
        super(context, loginInfo);
    }

    @Override
    protected void setupLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ggid_button_icon, this, true);
    }
}

/*
 * A GGIDLoginButton variant that inflates ggid_button_playnow_dim_mode instead. That layout must
 * still contain the lblTitle and imageView ids the GTLoginButton constructor reads.
 */
package vng.com.gtsdk.core.view;

import android.content.Context;
import android.view.LayoutInflater;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.model.LoginInfo;

public class GGIDPlayNowDimButton extends GGIDLoginButton {
    public GGIDPlayNowDimButton(Context context, LoginInfo loginInfo) {
        super(context, loginInfo);
    }

    @Override
    protected void setupLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ggid_button_playnow_dim_mode, this, true);
    }
}

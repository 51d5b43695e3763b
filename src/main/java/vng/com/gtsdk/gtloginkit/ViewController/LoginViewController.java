/*
 * Main login screen built on the shared base login controller: it points the user URL at a fixed
 * host, fetches the country, and replaces login channel 5 with a guest play-now entry.
 */
package vng.com.gtsdk.gtloginkit.ViewController;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.ViewController.BaseLoginViewController;
import vng.com.gtsdk.core.model.LoginInfo;

public class LoginViewController extends BaseLoginViewController {

    public LoginViewController() {
        super(R.layout.gt_login_form);
        Utils.setUserURL("https://pp.example");
        getCountry();
    }

    @Override
    protected void setUpdateLoginChannel() {
        // The channel replacement is skipped while s_loginChannels is null.
        if(s_loginChannels!=null){
            Utils.changeLoginChannel(5,new LoginInfo(5, "GU", "Guest", R.drawable.ic_play,Utils.getString(R.string.playNow),R.drawable.draw_guest_button, "GuestLoginAdapter", R.color.white_text));
        }
    }

}

/*
 * Builds the support screen. The constructor chooses which guest-account actions to offer, then
 * adds one button for each server-listed support channel that matches one of them, and each button
 * opens the protect or recovery form. The chosen actions are kept in a static array that every
 * construction replaces, and getSupportInfo reads from it.
 */
package vng.com.gtsdk.core.support.ViewController;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.BootInfo;
import vng.com.gtsdk.core.model.LoginInfo;
import vng.com.gtsdk.core.model.UserInfo;

public class SupportViewController extends ViewController {

    private static LoginInfo[] s_supportInfos;
    /**
     * Negative codes stored as each LoginInfo's intType, which the click handler compares to pick
     * the form to open.
     */
    private static int PROTECT_ACCOUNT = -100;
    private static int RECOVERY_ACCOUNT = -101;

    /**
     * Compares the channel name with each entry's type, ignoring case, and returns the first
     * match. An unknown name returns null, and that channel then gets no button.
     */
    private static LoginInfo getSupportInfo(String adapterName) {
        for (LoginInfo info : s_supportInfos) {
            if (info.type.compareToIgnoreCase(adapterName) == 0) {
                return info;
            }
        }

        return null;
    }

    public SupportViewController(int viewId) {
        super(viewId);

        UserInfo currentUser = UserInfo.loadUserWithType(5);
        int lastLoginType = Utils.loadInt("lastLoginType");

        // Protect is offered only when a user saved with type 5 exists and is not mapped, someone
        // is logged in, and the last login type was 5; otherwise only recovery is listed.
        if (currentUser != null && !currentUser.map && GTSDK.currentUserInfo() != null && lastLoginType == 5) {
            s_supportInfos = new LoginInfo[] {
                    new LoginInfo(PROTECT_ACCOUNT, "PA", "Protect Account", -1, Utils.getString(R.string.secureGuestAccount), -1, "", R.color.white_text),
                    new LoginInfo(RECOVERY_ACCOUNT, "RA", "Recovery Account", -1, Utils.getString(R.string.restoreGuestAccount), -1, "", R.color.white_text)
            };
        } else {
            s_supportInfos = new LoginInfo[] {
                    new LoginInfo(RECOVERY_ACCOUNT, "RA", "Recovery Account", -1, Utils.getString(R.string.restoreGuestAccount), -1, "", R.color.white_text)
            };
        }

        // add dynamic button
        String[][] supportChannels = BootInfo.shared.supportChannels;
        // Sizes are in dp and scaled by density: with density 2, each button is 80 px tall with 10
        // px margins above and below.
        float height = 40;
        float radius = 5;
        float density = GTSDK.shared.density;
        int margin = (int)(radius * density);

        LinearLayout contentView = (LinearLayout) view.findViewById(R.id.content);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)(density * height),
                1);

        params.setMargins(0, margin, 0, margin);
        // Buttons follow the server's channel order, and each channel's first element is its name.
        // All buttons share one layout params object, which gives each the same weight.
        for (String[] supportChannel : supportChannels) {
            final LoginInfo info = getSupportInfo(supportChannel[0]);
            if (info == null)
                continue;

            final Button button = new Button(Utils.getActivity());
            button.setBackgroundResource(R.drawable.draw_button);
            button.setText(info.title);
            button.setTextColor(Color.WHITE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.printLog("Support adapter: " + info.adapter);
                    if (info.intType == PROTECT_ACCOUNT)
                        GTLoginManager.showProtectGuestForm(false);
                    else if (info.intType == RECOVERY_ACCOUNT) {
                        GTLoginManager.showRecoveryGuestForm();
                    }
                }
            });

            contentView.addView(button, params);
        }
    }

    @Override
    protected void setupLocalizable() {
        // Lets the back key close this screen; the back button also closes it through GTSDK.
        allowBackButton = true;
        ((TextView) view.findViewById(R.id.lblTitle)).setText(R.string.support);
        ((TextView) view.findViewById(R.id.tvBack)).setText(R.string.backMessage);
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GTSDK.shared.dismissController();
            }
        });
    }
}

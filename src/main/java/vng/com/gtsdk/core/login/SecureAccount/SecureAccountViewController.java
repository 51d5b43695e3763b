/*
 * Channel chooser screen that lays out one button per secure channel name, two per row. Tapping a
 * button opens a LinkingViewController for that channel with the same user, secure session and
 * listener. A button is built from the matching login info when one exists, and otherwise from a
 * generic icon layout tagged with the raw name.
 */
package vng.com.gtsdk.core.login.SecureAccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.LinkingListener;
import vng.com.gtsdk.core.login.LinkingViewController;
import vng.com.gtsdk.core.model.LoginInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.view.GTLoginButton;

public class SecureAccountViewController extends ViewController implements View.OnClickListener {

    private final String mSecureSessionID;
    private final UserInfo mUserInfo;
    private final LinkingListener mLinkingListner;
    /**
     * This initializer reads view, which works because Java runs field initializers after the
     * superclass constructor, where the layout is inflated.
     */
    private final LinearLayout llContent = (LinearLayout) view.findViewById(R.id.content);

    public SecureAccountViewController(ArrayList<String> secureChannels, String secureSessionID, final UserInfo userInfo, LinkingListener linkingListener) {
        super(R.layout.pass_secure_account_view_controller);
        mUserInfo = userInfo;
        mSecureSessionID = secureSessionID;
        mLinkingListner = linkingListener;
        initUI(secureChannels);
    }

    private void initUI(ArrayList<String> secureChannels) {

        // Steps by two, and each pass builds one row. With three channels, index 0 makes a row of
        // channels 0 and 1, and index 2 makes a row holding only channel 2.
        for (int index = 0; index < secureChannels.size(); index += 2) {

            LinearLayout firstButton = createButton(secureChannels.get(index));
            // optional second button in the same row
            LinearLayout secondButton = null;
            if (index + 1 < secureChannels.size()) {
                secondButton = createButton(secureChannels.get(index + 1));
            }

            LinearLayout container = new LinearLayout(Utils.getActivity());
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Height is 40 density-scaled pixels with weight 1, so two buttons in a row split the
            // width equally and a lone last button fills its row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (40 * GTSDK.shared.density), 1);
            // Margins are 5 scaled pixels on every side; at density 2 that gives 10px margins and
            // an 80px height.
            int padding = (int) (5 * GTSDK.shared.density);
            params.setMargins(padding, padding, padding, padding);
            container.addView(firstButton, params);
            if (secondButton != null) {
                container.addView(secondButton, params);
            }

            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llContent.addView(container, containerParams);

        }
    }

    private LinearLayout createButton(String type) {
        // Looks up login info by the channel name; a null result falls back to the generic layout.
        LoginInfo loginInfo = Utils.getLoginInfoFromName(type);
        LinearLayout basicLayout;
        if (loginInfo != null) {
            basicLayout = new GTLoginButton(Utils.getActivity(), loginInfo);
        } else {
            basicLayout = (LinearLayout) Utils.createView(R.layout.pass_secure_button_icon);
            TextView textView = (TextView) basicLayout.findViewById(R.id.lblTitle);
            textView.setText(type);
            // The tag holds the raw name so onClick can recover the channel for views that are not
            // GTLoginButton.
            basicLayout.setTag(type);
        }

        // The view ID comes from SecureChannel.getButtonID. A result equal to OTHER_ID leaves the
        // button without a click handler, so it shows but does nothing.
        int resId = SecureChannel.getButtonID(type);
        basicLayout.setId(resId);
        if (resId != SecureChannelEnum.OTHER_ID.value())
            basicLayout.setOnClickListener(this);
        return basicLayout;
    }

    @Override
    public void setupLocalizable() {
    }

    @Override
    public void onClick(View view) {
        // GTLoginButton views use the lowercased login info name, and other views use the
        // lowercased tag; a view matching neither does nothing.
        if (view instanceof GTLoginButton) {
            GTLoginButton button = (GTLoginButton) view;
            String type = button.loginInfo.name.toLowerCase();
            SecureChannel secureChannel = SecureChannel.create(type);
            GTSDK.shared.presentController(new LinkingViewController(mUserInfo, mSecureSessionID, secureChannel, mLinkingListner));
        } else if (view.getTag() instanceof String) {
            String type = ((String) view.getTag()).toLowerCase();
            SecureChannel secureChannel = SecureChannel.create(type);
            GTSDK.shared.presentController(new LinkingViewController(mUserInfo, mSecureSessionID, secureChannel, mLinkingListner));
        }
    }
}

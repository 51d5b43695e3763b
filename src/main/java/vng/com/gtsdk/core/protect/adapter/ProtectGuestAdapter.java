/*
 * Sends the request that maps the current guest, taken from UserInfo.currentUser(), to an email.
 * The password leaves the device only as its MD5 hash. The sig value is AI.jdwp over game ID, user
 * ID, email, hash and timestamp in that order, and the same values are also sent as plain
 * parameters. The caller's listener receives the raw server reply.
 */
package vng.com.gtsdk.core.protect.adapter;

import java.util.HashMap;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

/**
 * Thao tác của màn hình Protect Guest.
 */
public class ProtectGuestAdapter {

    public void mappingGuest(String email, String password, RequestListener requestListener) {
        String currentUserId = UserInfo.currentUser().userId;
        String passwordMd5 = Utils.md5(password);
        String timeStamp = Utils.getTimeStamp();

        String gameId = GTSDK.shared.gameInfo.gameID;
        String signature = AI.jdwp(new String[]{gameId, currentUserId, email, passwordMd5, timeStamp});

        HashMap<String, String> params = new HashMap<>();
        params.put("password", passwordMd5);
        params.put("email", email);
        params.put("userID", currentUserId);
        params.put("timestamp", timeStamp);
        params.put("sig", signature);
        params.put("gameID", gameId);
        params.put("lang", Utils.getCsLanguage());
        params.put("country_login", GTSDK.shared.gameInfo.country.country_login);
        // The ver value is a fixed string passed through AI.prt.
        params.put("ver", AI.prt("1.2.3"));

        String url = Utils.getUserURL() + "/api/login/mapGuestEmail";
        Request.post(url, params, requestListener);
    }
}

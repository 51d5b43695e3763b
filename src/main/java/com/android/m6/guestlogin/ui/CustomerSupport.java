/*
 * Opens the customer-support page for the current player in the shared AbstractWebView dialog with
 * isLogin false, so closing it never affects login listeners. The page URL carries the game fields
 * plus the account type, token and user ID stored by FileUtils, and is signed with a timestamp.
 */
package com.android.m6.guestlogin.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.m6.guestlogin.helper.Constants;
import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.model.nH;
import com.android.m6.guestlogin.utils.FileUtils;
import com.android.m6.guestlogin.utils.Utilities;

@SuppressWarnings("deprecation")
public class CustomerSupport extends AbstractWebView {
    public static void show(Activity context, String roleName, String level, String guild, String content, String serverID, IFWebviewListener ifWebviewListener) {
        new CustomerSupport();

        // Blank values and the literal text "null" in any case become empty strings, so the URL
        // never carries the word null for a missing field.
        if (TextUtils.isEmpty(roleName) || roleName.equalsIgnoreCase("null")) {
            roleName = "";
        }
        if (TextUtils.isEmpty(level) || level.equalsIgnoreCase("null")) {
            level = "";
        }
        if (TextUtils.isEmpty(guild) || guild.equalsIgnoreCase("null")) {
            guild = "";
        }
        if (TextUtils.isEmpty(content) || content.equalsIgnoreCase("null")) {
            content = "";
        }
        if (TextUtils.isEmpty(serverID) || serverID.equalsIgnoreCase("null")) {
            serverID = "";
        }

        String accType = "";
        // Stored values default to the empty string when absent; each one is read twice, once for
        // the check and once for the value.
        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "accType"))) {
            accType = FileUtils.getLastestSupport(context, "accType");
        }

        String token = "";
        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "token"))) {
            token = FileUtils.getLastestSupport(context, "token");
        }

        String userID = "";
        if (!TextUtils.isEmpty(FileUtils.getLastestSupport(context, "userId"))) {
            userID = FileUtils.getLastestSupport(context, "userId");
        }

        String sig = "";
        // Seconds since the epoch, truncated by integer division, e.g. 12345678 ms gives "12345".
        String ts = String.valueOf(System.currentTimeMillis() / 1000);

        // sig is derived from userID, accType and ts in that order; the same ts string is also
        // sent in the URL, so both must use this one variable.
        sig = nH.a(new String[]{userID, accType, ts});

        // The query is built by concatenation; role name, guild and content are URL-encoded so
        // their characters cannot split or cut off parameters.
        String url = Constants.getURL(context) + "/?do=Cskh.show&token=" + token + "&accType=" + accType + "&userId=" + userID + "&os=android" + "&packageName=" + context.getApplicationContext().getPackageName()
                + "&deviceId=" + Utilities.getIID(context)
                + "&rolename=" + Uri.encode(roleName)
                + "&level=" + level
                + "&guild=" + Uri.encode(guild)
                + "&content=" + Uri.encode(content)
                + "&serverid=" + serverID
                + "&sig=" + sig
                + "&ts=" + ts
                + "&gameID=" + Constants.GAMEID(context);

        AbstractWebView.show(context, url, false, ifWebviewListener);
    }

    /**
     * Opens a URL the caller has already built, with no parameters added and no sig or ts.
     */
    public static void LoadWebView(Context context, String url, IFWebviewListener ifWebviewListener) {
        new CustomerSupport();

        AbstractWebView.LoadWebView(context, url, false, ifWebviewListener);
    }
}

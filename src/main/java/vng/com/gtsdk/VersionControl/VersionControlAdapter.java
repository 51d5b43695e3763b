/*
 * Moves stored user sessions to the 1.0.0 format, one stored key per login type, where the key's
 * position in the types array becomes the user's default type. For each key it prefers the entry
 * in newSP. That path marks the user as protected from a separate flag and may replace the user id
 * with a value decoded from DATA. It falls back to oldSP when the new entry is missing or equals
 * "1". Each user that parses is written through UserInfo.save, and entries that fail to parse are
 * skipped.
 */
package vng.com.gtsdk.VersionControl;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

import vng.com.gtsdk.core.helper.BaseVersionControl;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.UserInfo;

public class VersionControlAdapter extends BaseVersionControl {

    @Override
    protected void update_1_0_0(Context context) {
        super.update_1_0_0(context);

        protectAccount();

        // Order matters: index i is passed to parseUser_1_0_0 as the default type, so the "FB_VN"
        // key yields type 1.
        String[] types =  { "Unknown", "FB_VN", "ZL_VN", "GG_VN", "ZM_VN", "GU_VN" };
        saveNewestLogin(types);

        for(int i = 0; i < types.length; i++){
            String storeKey = types[i];
            String jsonUser = newSP.getString(storeKey, null);
            //TH1: new storage
            if (jsonUser != null && !jsonUser.equals("1")){
                UserInfo user = parseUser_1_0_0(jsonUser, i);
                if (user != null){
                    String isProtect = newSP.getString(".IS_PROTECTED", "");
                    // map becomes true only when the flag is exactly "true"; a missing flag reads
                    // as "" and gives false.
                    if (isProtect.equals("true")){
                        user.map = true;
                    }else{
                        user.map = false;
                    }

                    String encoded = newSP.getString(DATA, "");
                    // An empty or absent value leaves the parsed user id unchanged.
                    if (!encoded.isEmpty()){
                        char[] data = encoded.toCharArray();

                        // Each stored char is shifted by 100
                        int index = 0;
                        while (index < data.length){
                            data[index] -= 100;
                            index++;
                        }
                        String str = new String(data);

                        // Only the first two dash-separated parts are kept: a decoded "a-b-c"
                        // gives userId "a-b".
                        String[] infos = str.split("-");
                        user.userId = infos[0] + "-" + infos[1];
                    }

                    user.save();
                }
            }else{//TH2: old storage
                jsonUser = oldSP.getString(storeKey, null);
                if (jsonUser != null) {
                    UserInfo user = parseUser_1_0_0(jsonUser, i);
                    if (user != null){
                        user.save();
                    }
                }
            }
        }
    }

    private UserInfo parseUser_1_0_0(String jsonUser, int type) {
        try {
            JSONObject o = new JSONObject(jsonUser);
            String userId    = o.getString("UserID");
            String sessionId = o.getString("SessionID");
            String oauthen   = o.getString("OauthCode");
            // socialID is optional and defaults to empty. A missing UserID, SessionID or OauthCode
            // makes getString throw, so the method returns null.
            String socialID  = o.has("socialID") ? o.getString("socialID") : "";

            UserInfo user = new UserInfo();
            user.userId = userId;
            user.socialId = socialID;
            user.sessionId = sessionId;
            user.oauthen = oauthen;
            user.type = type;
            user.store = Utils.getStore();

            // A channel field overrides the type taken from the storage key; for example, channel
            // "ZM" gives type 4 whichever key it was read from.
            if (o.has("channel")) {
                String iop = o.getString("channel");
                user.type = new HashMap<String, Integer>(){{
                    put("Unknown", 0);
                    put("FB",      1);
                    put("ZL",      2);
                    put("GG",      3);
                    put("ZM",      4);
                    put("GU_ZL",   5);
                }}.get(iop);
            }

            return user;
        } catch (Exception e) {
            // Any parse error gives null, which the caller treats as nothing to save for this key.
            return null;
        }
    }
}

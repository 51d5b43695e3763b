/*
 * Holds the boot configuration parsed from a JSON response: ban state, account-protection counter,
 * notice, login and support channel grids, local push entries, AppsFlyer session time, policy data
 * and secure-account status. The JSON constructor fills the fields in a fixed order inside one try
 * block. A missing required key therefore stops parsing and leaves every later field at its
 * default. Channel lists go through parseChannels, which also registers the recognized social
 * channels with GgSignInSDK when that class is present.
 */
package vng.com.gtsdk.core.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.com.vng.gg.ggsigninsdk.GgSignInSDK;
import vn.com.vng.gg.ggsigninsdk.api.model.SocialLoginChannel;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.Utils;

public class BootInfo {
    public static BootInfo shared;
    public boolean banBanned;
    public String banNotify, banButton, banUrl;
    /**
     * Defaults to 3. Both constructors may replace it with GTSDK's gameInfo value, where -1 means
     * not configured.
     */
    public int protectAccountCounter = 3;
    public String[][] loginChannels;
    public String[][] supportChannels;
    public boolean notifyShow;
    public String notifyMessage;
    public long updateTimeLocalPush;
    public ArrayList<LocalPush> localPush;
    public P13 vnP13;
    public int secureAccountStatus = 0;
    public int appsflyerTimeSession;
    public String isShowSupport;

    /**
     * Uses the gameInfo counter when it is zero or more, so a configured 0 overrides the default
     * 3.
     */
    public BootInfo() {
        if (GTSDK.shared.gameInfo.protectAccountCounter >= 0) {
            this.protectAccountCounter = GTSDK.shared.gameInfo.protectAccountCounter;
        }
    }

    /**
     * The keys bann (banned, notify, button, url) and notify (show, notify) are required. If any
     * is missing, the exception goes to Utils.throwException and everything parsed after it,
     * including secureAccountStatus, keeps its default.
     */
    public BootInfo(JSONObject jsonObject) {
        try {
            JSONObject bann = jsonObject.getJSONObject("bann");

            this.banBanned = Boolean.parseBoolean(bann.get("banned").toString());
            this.banNotify = bann.getString("notify");
            this.banButton = bann.getString("button");
            this.banUrl = bann.getString("url");

            // A counter from the JSON takes priority, and a non-numeric one throws and aborts the
            // rest of the parse. Without one, the gameInfo value is used only when it is above
            // zero, unlike in the no-argument constructor, so a configured 0 here keeps the
            // default 3.
            if (bann.has("counter")){
                this.protectAccountCounter = Integer.parseInt(bann.optString("counter"));
            } else {
                if (GTSDK.shared.gameInfo.protectAccountCounter > 0) {
                    this.protectAccountCounter = GTSDK.shared.gameInfo.protectAccountCounter;
                }
            }

            JSONObject vnPolicy13 = jsonObject.optJSONObject("vn_policy_13");
            if (vnPolicy13 != null) {
                try {
                    // A malformed policy object is only printed; vnP13 stays null and the rest of
                    // the parse continues.
                    vnP13 = new Gson().fromJson(vnPolicy13.toString(), P13.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONObject notify = jsonObject.getJSONObject("notify");
            this.notifyShow = notify.getBoolean("show");
            this.notifyMessage = notify.getString("notify");

            //--Begin Parse JSon Button Login ------
            JSONObject loginChannelJson = jsonObject.optJSONObject("login_channel");
            if (loginChannelJson != null) {
                JSONArray loginChannelArr = loginChannelJson.optJSONArray("list");
                // A missing list becomes an empty grid rather than null.
                loginChannels = parseChannels(loginChannelArr != null ? loginChannelArr : new JSONArray(), true);
                JSONObject jsonObjectSupport = loginChannelJson.optJSONObject("support");
                if (jsonObjectSupport != null) {
                    JSONArray loginSupportChannelArr = jsonObjectSupport.optJSONArray("list");
                    // is_show is read with getString, so a support object without it aborts the
                    // remaining parse.
                    isShowSupport = jsonObjectSupport.getString("is_show");
                    supportChannels = parseChannels(loginSupportChannelArr != null ? loginSupportChannelArr : new JSONArray(), false);
                }
            }

            JSONObject json_local_push = jsonObject.optJSONObject("local_push");
            if (json_local_push != null) {
                updateTimeLocalPush = json_local_push.optLong("update_time", -1);
                localPush = parseLocalPush(json_local_push.optJSONArray("data"));
            }

            // Resolves the session time. A numeric string inside appsflyer wins, and a non-numeric
            // one gives -1. An empty or absent string falls back to a top-level
            // appsflyer_time_session, and a missing appsflyer object gives -1.
            JSONObject json_timer_session_appsflyer = jsonObject.optJSONObject("appsflyer");
            if (json_timer_session_appsflyer != null) {
                String s = json_timer_session_appsflyer.optString("appsflyer_time_session", "");
                if (!TextUtils.isEmpty(s)) {
                    try {
                        appsflyerTimeSession = Integer.parseInt(s);
                    } catch (NumberFormatException e) {
                        appsflyerTimeSession = -1;
                    }
                } else {
                    appsflyerTimeSession = jsonObject.optInt("appsflyer_time_session", -1);
                }
            } else {
                appsflyerTimeSession = -1;
            }

            JSONObject translates = jsonObject.optJSONObject("translate");
            if (translates != null){
                GTSDK.setupTranslateAdapter(translates);
            }

            //------ ENd Parse

            secureAccountStatus = jsonObject.optInt("secure_account_status", 0);

        } catch (Exception e) {
            Utils.throwException(e);
        }
    }

    public String[][] parseChannels(JSONArray channels, boolean cloneBaseLoginInfo) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < channels.length(); i++) {
            list.add(channels.getJSONObject(i));
        }
        // Sort by line, then by index within a line
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    int lA = a.getInt("line");
                    int lB = b.getInt("line");
                    if (lA < lB) {
                        return -1;
                    }
                    if (lA == lB && a.getInt("index") < b.getInt("index")) {
                        return -1;
                    }
                    return 1;
                } catch (Exception e) {
                    Utils.throwException(e);
                    return 0;
                }
            }
        });

        ArrayList<ArrayList<String> > arr = new ArrayList<>();
        ArrayList<String> a = null;
        int curLine = -1;
        // Starts a new row whenever the line value changes, which relies on the sort above
        // grouping equal lines together. The last row is added after the loop ends.
        for (int i = 0; i < list.size(); i++) {
            JSONObject obj = list.get(i);
            int l = obj.getInt("line");
            if (curLine != l) {
                if (a != null) {
                    arr.add(a);
                }
                curLine = l;
                a = new ArrayList<>();
            }
            a.add(obj.get("name").toString());
        }
        if (a != null) {
            arr.add(a);
        }
        String[][] s = new String[arr.size()][];
        int k = 0;
        for (ArrayList<String> ar : arr) {
            s[k++] = ar.toArray(new String[ar.size()]);
        }
        // When GgSignInSDK is present, every recognized name in the grid is passed to it in row
        // order. The constructor calls this method for the login list and then for the support
        // list, so the SDK receives both calls in that order.
        if (Utils.isClass("vn.com.vng.gg.ggsigninsdk.GgSignInSDK")) {
            ArrayList<SocialLoginChannel> socialLoginChannels = new ArrayList<>();
            for (ArrayList<String> arList : arr) {
                for (String s_ : arList) {
                    SocialLoginChannel socialLoginChannel =  getGGSocialChannel(s_);
                    if (socialLoginChannel != null) socialLoginChannels.add(socialLoginChannel);
                }
            }
            SocialLoginChannel[] resultArray = socialLoginChannels.toArray(new SocialLoginChannel[0]);
            GgSignInSDK.INSTANCE.setSupportedSocialLoginChannels(resultArray);
        }

        return s;
    }

    /**
     * Translates the short codes AP, GG, FB and ZM to the SDK enum; other names give null, and the
     * caller skips them.
     */
    private SocialLoginChannel getGGSocialChannel(String s_) {
        switch(s_){
            case "AP" : return SocialLoginChannel.APPLE;
            case "GG": return SocialLoginChannel.GOOGLE;
            case "FB": return SocialLoginChannel.FACEBOOK;
            case "ZM": return SocialLoginChannel.ZING;
            default: return null;
        }
    }

    /**
     * Reports whether gameInfo.modules holds an object whose name exactly equals module. Any
     * exception, including absent modules, yields false.
     */
    private boolean checkModule(String module) {
        try {
            JSONArray array = GTSDK.shared.gameInfo.modules;
            for (int i = 0, l = array.length(); i < l; i++) {
                boolean checkModule = array.getJSONObject(i).getString("name").equals(module);
                if (checkModule) return true;

            }

        } catch (Exception ignored) {
        }
        return false;
    }

    public static class LocalPush {
        public String content;
        public long timer;

        public LocalPush() {
        }

        public LocalPush(String content, long timer) {
            this.content = content;
            this.timer = timer;
        }
    }

    /**
     * Returns an empty list for a null array. A row without content gets an empty string, and a
     * row without timer gets -1.
     */
    public ArrayList<LocalPush> parseLocalPush(JSONArray arrLocalPushJson) throws Exception {
        ArrayList<LocalPush> arrLocalPush = new ArrayList<>();
        if (arrLocalPushJson != null) {
            for (int i = 0, l = arrLocalPushJson.length(); i < l; i++) {
                JSONObject row = arrLocalPushJson.getJSONObject(i);
                LocalPush push = new LocalPush();
                push.content = row.optString("content");
                push.timer = row.optLong("timer", -1L);
                arrLocalPush.add(push);
            }
        }
        return arrLocalPush;
    }
}

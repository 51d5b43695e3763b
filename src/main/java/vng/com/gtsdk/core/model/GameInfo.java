/*
 * Parses the app's bundled game configuration JSON into plain fields: game identity, keys and
 * tokens for payment and third-party services, module lists, and account-protection settings.
 * Country and language are not read from that JSON here. Their no-argument nested constructors
 * build them from an IPInfo cached under RESPONSEIP instead. The nested constructors that take a
 * JSONObject are another way to build those objects. BootInfo reads protectAccountCounter and
 * modules from GTSDK's shared instance.
 */
package vng.com.gtsdk.core.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.core.helper.Utils;

public class GameInfo {

    public String gameID;
    public String gameVersion;
    public String clientKey;
    public JSONArray modules;
    public Country country;
    public Language language;
    public int protectAccountCounter;
    public String adapterProtectAccount;
    public String adapterRecoverAccount;
    public String appsFlyerDevKey;
    public String clientToken;
    public String googleFirebaseClientToken;
    public String facebookClientToken;
    public JSONArray supports;
    public JSONArray loginChannels;
    public String isShowSupport;
    public String secrectKey;
    public String paymentPrivateKey;
    public String paymentAppID;
    public String rewardSecrectKey;
    public String shopFrontID;

    public VoiceConfig voiceConfig;

    public String lineAppID;
    public String aiHelpAppKey;
    public String aiHelpDomain;
    public String aiHelpAppId;

    public String ciamClientId;
    public String ciamRedirectUrl;

    /**
     * gameID is required. A missing ID or unparseable rawData goes to Utils.throwException and
     * leaves every later field null or zero, although gameVersion has already been set from the
     * package.
     */
    public GameInfo(String rawData) {
        try {
            // Joins the installed version name and code, so "1.2" and "45" give "1.2_45". When
            // both are empty the result is just an underscore, which the check below replaces with
            // the JSON gameVersion.
            this.gameVersion = Utils.getAppVersionName() + "_" + Utils.getAppVersionCode();
            JSONObject jsonObject = new JSONObject(rawData);
            this.gameID = jsonObject.getString("gameID");

            if (gameVersion == null || gameVersion.equals("_") ||  gameVersion.isEmpty()){
                this.gameVersion = jsonObject.optString("gameVersion", "");
            }

            this.clientKey = jsonObject.optString("clientKey");
            this.modules = jsonObject.optJSONArray("modules");

            this.appsFlyerDevKey = jsonObject.optString("appsFlyerDevKey", "");

            this.clientToken = jsonObject.optString("clientToken", "");
            this.googleFirebaseClientToken = jsonObject.optString("googleFirebaseClientToken", "");
            this.facebookClientToken = jsonObject.optString("facebookClientToken", "");

            this.secrectKey = jsonObject.optString("secrectKey", "");
            this.paymentPrivateKey = jsonObject.optString("paymentPrivateKey", "");
            this.paymentAppID = jsonObject.optString("paymentAppID", "");

            this.rewardSecrectKey=jsonObject.optString("rewardSecrectKey");
            this.shopFrontID = jsonObject.optString("shopFrontID");

            this.country = new Country();
            this.language = new Language();

            // -1 marks an absent value. BootInfo adopts the value only when it is zero or more, or
            // only when it is above zero if the boot response has no counter.
            this.protectAccountCounter = jsonObject.optInt("protectAccountCounter", -1);
            // The JSON keys adapterProtectGuestAccount and adapterRecoverGuestAccount fill fields
            // whose names drop Guest.
            this.adapterProtectAccount = jsonObject.optString("adapterProtectGuestAccount", "");
            this.adapterRecoverAccount = jsonObject.optString("adapterRecoverGuestAccount", "");
            if (jsonObject.has("voice")){
                this.voiceConfig = new VoiceConfig(jsonObject.getJSONObject("voice"));
            }

            // LINE ID
            if (jsonObject.has("lineAppId")) {
                this.lineAppID = jsonObject.optString("lineAppId");
            }

            // Any aiHelp or ciam sub-key that is absent becomes an empty string through optString.
            if (jsonObject.has("aiHelp")) {
                JSONObject json = jsonObject.optJSONObject("aiHelp");
                this.aiHelpAppKey = json.optString("appKey");
                this.aiHelpDomain = json.optString("domain");
                this.aiHelpAppId = json.optString("appId");
            }
            if (jsonObject.has("ciam")) {
                JSONObject json = jsonObject.optJSONObject("ciam");
                this.ciamClientId = json.optString("clientId");
                this.ciamRedirectUrl = json.optString("redirectUrl");
            }
        } catch (JSONException e) {
            Utils.throwException(e);
        }
    }

    /**
     * Prints only gameID, between separator lines.
     */
    @Override
    public String toString() {
        return "=====GameInfo=====\n" +
                "gameID: " + gameID + "\n" +
                "====================";
    }

    /**
     * If appID is missing, key is never read and both stay null; the JSON error is swallowed.
     */
    public class VoiceConfig {
        public String appID;
        public String key;
        public VoiceConfig(JSONObject json) {
            try {
                appID = json.getString("appID");
                key = json.getString("key");
            } catch (JSONException e) {}

        }
    }

    /**
     * Mirrors one channel entry, with the same name, index and line keys that
     * BootInfo.parseChannels sorts by. A missing key is printed, and it and the fields after it
     * keep their defaults.
     */
    public class LoginChannel {
        public String name;
        public int index;
        public int line;
        public LoginChannel(JSONObject json) {
            try {
                this.name = json.getString("name");
                this.index = json.getInt("index");
                this.line = json.getInt("line");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has the same shape and failure behavior as LoginChannel, but for a support entry.
     */
    public class Support {
        public String name;
        public int index;
        public int line;
        public Support(JSONObject json) {
            try {
                this.name = json.getString("name");
                this.index = json.getInt("index");
                this.line = json.getInt("line");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the label the package manager reports for this package, or an empty string if the
     * package lookup fails.
     */
    public static String getAppName(Context context) {
        String appName;
        try {
            PackageManager packageManager = context.getPackageManager();
            appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(),
                        0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            appName = "";
        }
        return appName;
    }

    public class Language {
        public String current;
        public String Default;
        public String[] languages;

        /**
         * current is always empty and languages is always an empty array. Default is "en" when
         * Utils.lang.indexOf finds the cached country_language, and that language itself
         * otherwise. Default is empty when no IPInfo or no language is cached.
         */
        public Language() {
            IPInfo ipInfo = (IPInfo) Utils.loadModel(Utils.getActivity(), "RESPONSEIP", IPInfo.class);
            if (ipInfo != null) {
                this.current = "";
                if (!TextUtils.isEmpty(ipInfo.country_language)){
                    if(Utils.lang.indexOf(ipInfo.country_language)>-1){
                        this.Default = "en";
                    }else{
                        this.Default = ipInfo.country_language;
                    }
                }else{
                    this.Default = "";
                }

                this.languages = new String[]{};
            } else {
                this.current = "";
                this.Default = "";
                this.languages = new String[]{};
            }
        }

        /**
         * current and languages are required and are reported if missing. An absent or empty
         * default becomes "en".
         */
        public Language(JSONObject json) {
            try {
                this.current = json.getString("current");
                this.Default = json.optString("default");
                if (TextUtils.isEmpty(this.Default)){this.Default = "en";}
                JSONArray languages = json.getJSONArray("languages");
                this.languages = new String[languages.length()];
                for (int i = 0, l = this.languages.length; i < l; i++) {
                    String lang = languages.getString(i);
                    this.languages[i] = lang;
                }
            } catch (JSONException e) {
                Utils.throwException(e);
            }
        }
    }

    public class Country {
        public String name;
        public String country_login;
        public String country_code;

        /**
         * Copies each cached IP field, using an empty string for any field that is empty or
         * missing, and uses empty strings throughout when nothing is cached.
         */
        public Country() {
            IPInfo ipInfo = (IPInfo) Utils.loadModel(Utils.getActivity(), "RESPONSEIP", IPInfo.class);
            if (ipInfo != null) {
                this.name = !TextUtils.isEmpty(ipInfo.country) ? ipInfo.country : "";
                this.country_login = !TextUtils.isEmpty(ipInfo.country_login) ? ipInfo.country_login : "";
                this.country_code = !TextUtils.isEmpty(ipInfo.country_code) ? ipInfo.country_code : "";
            } else {
                this.name = "";
                this.country_login = "";
                this.country_code = "";
            }
        }

        /**
         * Cached IP values win over the JSON, and country_code falls back to country_login. So an
         * empty cached code with code VN in the JSON gives VN for both. When a cache exists, the
         * JSON must have name and code only where the cached value is empty. Without a cache,
         * missing keys become empty strings.
         */
        public Country(JSONObject json) {
            try {
                IPInfo ipInfo = (IPInfo) Utils.loadModel(Utils.getActivity(), "RESPONSEIP", IPInfo.class);
                if (ipInfo != null) {
                    this.name = !TextUtils.isEmpty(ipInfo.country) ? ipInfo.country : json.getString("name");
                    this.country_login = !TextUtils.isEmpty(ipInfo.country_login) ? ipInfo.country_login : json.getString("code");
                    this.country_code = !TextUtils.isEmpty(ipInfo.country_code) ? ipInfo.country_code : this.country_login;
                } else {
                    this.name = json.optString("name");
                    this.country_login = json.optString("code");
                    this.country_code = this.country_login;
                }
            } catch (JSONException e) {
                Utils.throwException(e);
            }
        }
    }
}

/*
 * Represents the signed-in account and stores it locally, one record per login type, under the key
 * GTUserInfo followed by the type number. save records the type as the last login type and then
 * writes the model. currentUser reads that type back and loads the matching record, so it can only
 * find a user after some save. The JSON constructor and toJson use the same key names, including
 * store as an enum ordinal and lastUpdateSession with a capital U.
 */
package vng.com.gtsdk.core.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.enums.Store;
import vng.com.gtsdk.core.helper.Utils;

public class UserInfo extends ModelInfo {
    public String userId, displayName, oauthen, sessionId, socialId, email, token, tokenForBusiness, sdkCountry;
    public int type;
    public boolean secureAcnStatus = true, map;
    public double lastupdateSession;
    public GGIDAuthInfo ggAuthInfo;
    public Store store;

    /**
     * Indexed by login type code, in the same order as LoginInfo.LoginType from Unknown 0 to GGID
     * 10.
     */
    private static final String[] LoginTypes = {"Unknown", "FB", "ZL", "GG", "ZM", "GU", "Line", "AP", "EM", "CM", "GGID"};

    public static UserInfo currentUser() {
        int type = Utils.loadInt("lastLoginType");
        return loadUserWithType(type);
    }

    /**
     * E.g. type 1 gives the key "GTUserInfo1".
     */
    public static String keyWithType(int type) {
        return "GTUserInfo" + type;
    }

    /**
     * type must be between 0 and 10, or the array index is out of range.
     */
    public static String stringType(int type) {
        return LoginTypes[type];
    }

    public static UserInfo loadUserWithType(int type) {
        String key = keyWithType(type);
        Utils.printLog("----------- " + key);
        return (UserInfo) Utils.loadModel(key, UserInfo.class);
    }

    private static void updateLastLoginType(int type) {
        Utils.saveInt(type, "lastLoginType");
    }

    public UserInfo() {
        super("{}");
    }

    /**
     * userId, displayName, sessionId, type and lastUpdateSession are required. The other keys have
     * defaults, with secureAcnStatus true and store at ordinal 0.
     */
    public UserInfo(String json) {
        super(json);
        try {
            JSONObject js = new JSONObject(json);
            userId = js.getString("userId");
            displayName = js.getString("displayName");
            oauthen = js.optString("oauthen", "");
            sessionId = js.getString("sessionId");
            type = js.getInt("type");
            lastupdateSession = js.getDouble("lastUpdateSession");
            socialId = js.optString("socialID", "");
            email = js.optString("email", "");
            tokenForBusiness = js.optString("tokenForBusiness", "");
            token = js.optString("token", "");
            map = js.optBoolean("map", false);
            // store is read back from the ordinal that toJson writes, so the order of the Store
            // constants must stay the same.
            store = Store.values()[js.optInt("store", 0)];
            sdkCountry = js.optString("sdkCountry", "");
            secureAcnStatus = js.optBoolean("secureAcnStatus", true);
            String ggAuthInfoJson = js.optString("ggAuthInfo");
            if (!Utils.isTextEmpty(ggAuthInfoJson))
                ggAuthInfo = new Gson().fromJson(ggAuthInfoJson, GGIDAuthInfo.class);

        } catch (Exception e) {
            Utils.throwException(e);
        }
    }

    /**
     * Type 5, the guest code, keeps its stored record; every other type removes its own record.
     */
    public void logout() {
        if (type != 5) {
            Utils.removeModel(keyWithType(type));
        }
    }

    public String getLoginType() {
        // E.g. type 1 with the country name "Vietnam" gives "FB_VIETNAM". getLoginCodeType builds
        // the same shape from the country code.
        return stringType(type) + "_" + GTSDK.shared.gameInfo.country.name.toUpperCase();
    }

    public String getLoginCodeType() {
        return stringType(type) + "_" + GTSDK.shared.gameInfo.country.country_code.toUpperCase();
    }

    /**
     * The type is saved first, so that currentUser will then look up this record.
     */
    public void save() {
        updateLastLoginType(type);
        Utils.saveModel(this, keyWithType(type));
    }

    @Override
    public String toJson() {
        // map and secureAcnStatus are written as quoted strings, which optBoolean reads back as
        // booleans. store must be non-null for ordinal(), and ggAuthInfo is written as a JSON null
        // when absent.
        return "{\"userId\":\"" + this.userId + "\"," +
                "\"displayName\":\"" + this.displayName + "\"," +
                "\"oauthen\":\"" + this.oauthen + "\"," +
                "\"sessionId\":\"" + this.sessionId + "\"," +
                "\"type\":" + this.type + "," +
                "\"lastUpdateSession\":" + this.lastupdateSession + "," +
                "\"socialID\":\"" + this.socialId + "\", " +
                "\"email\":\"" + this.email + "\", " +
                "\"tokenForBusiness\":\"" + this.tokenForBusiness + "\"," +
                "\"map\":\"" + (this.map ? "true" : "false") + "\"," +
                "\"token\":\"" + this.token + "\"," +
                "\"sdkCountry\":\"" + this.sdkCountry + "\"," +
                "\"store\":" + this.store.ordinal() + "," +
                "\"secureAcnStatus\":\"" + (!secureAcnStatus ? "false" : "true") + "\"," +
                "\"ggAuthInfo\":" + (ggAuthInfo == null ? null : ggAuthInfo.toJson()) + "" +
                "}";
    }
}

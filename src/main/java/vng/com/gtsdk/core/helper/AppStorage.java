/*
 * Process-wide singleton that persists sign-in values through Utils' string and int storage under
 * fixed keys: OAuth code, code verifier and challenge, login channel name and a guest flag. Each
 * setter writes at once, and each getter reads back under the same key, with nothing cached in the
 * object. clear overwrites each of these values with an empty string or 0 rather than removing the
 * keys.
 */
package vng.com.gtsdk.core.helper;

public class AppStorage {
    private static AppStorage INSTANCE;

    /**
     * These strings are the storage keys; renaming one makes previously saved values unreachable.
     */
    private final  String APP_OAUTH_CODE_CHANNEL = "APP_ZALO_SDK_OAUTH_CODE_CHANNEL";
    private final String APP_REFRESH_TOKEN_CHANNEL = "APP_ZALO_SDK_REFRESH_TOKEN_CHANNEL";
    private final String APP_OAUTH_CODE_VERIFIER = "APP_OAUTH_CODE_VERIFIER";
    private final String APP_OAUTH_CODE_CHALLENGE = "APP_OAUTH_CODE_CHALLENGE";

    private final String APP_LOGIN_CHANNEL_NAME = "APP_LOGIN_CHANNEL_NAME";
    private final String APP_IS_GUEST_CERT = "APP_IS_GUEST_CERT";

    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized AppStorage getInstance()
    {
        if(INSTANCE == null) { INSTANCE = new AppStorage(); }
        return INSTANCE;
    }

    public void setOAuthCode(String token) {
        Utils.saveString(token, APP_OAUTH_CODE_CHANNEL);
    }

    public String getOAuthCode() {
        return Utils.loadString(APP_OAUTH_CODE_CHANNEL);
    }

    public void setLoginChanelName(String loginChanelName) {
        Utils.saveString(loginChanelName, APP_LOGIN_CHANNEL_NAME);
    }

    public String getLoginChanelName() {
        return Utils.loadString(APP_LOGIN_CHANNEL_NAME);
    }

    /**
     * Stored as an int; clear resets it to 0.
     */
    public void setIsGuestCert(int isGuestCert) {
        Utils.saveInt(isGuestCert,APP_IS_GUEST_CERT);
    }

    public int getIsGuestCert() {
        return Utils.loadInt(APP_IS_GUEST_CERT);
    }

    public void setCodeVerifier(String codeVerifier) {
        Utils.saveString(codeVerifier, APP_OAUTH_CODE_VERIFIER);
    }

    public String getCodeVerifier() {
        return Utils.loadString(APP_OAUTH_CODE_VERIFIER);
    }

    public void setCodeChallenge(String str) {
        Utils.saveString(str, APP_OAUTH_CODE_CHALLENGE);
    }

    public String getCodeChallenge() {
        return Utils.loadString(APP_OAUTH_CODE_CHALLENGE);
    }

    public void clear(){
        setCodeVerifier("");
        setCodeChallenge("");
        setOAuthCode("");
        setLoginChanelName("");
        setIsGuestCert(0);
    }
}

/*
 * Holds the tokens returned by an authentication, together with the linked social account's ID and
 * access token.
 */
package vng.com.gtsdk.core.model;

import com.google.gson.Gson;

public class GGIDAuthInfo extends ModelInfo{


    public String accessToken;
    public String refreshToken;
    public String tokenType;

    public String socialAccessToken;
    public String socialId;

    public GGIDAuthInfo(String accessToken, String tokenType, String refreshToken, String socialId, String socialAccessToken) {
        this.accessToken = accessToken;
        this.tokenType = tokenType;
        this.refreshToken = refreshToken;
        this.socialId = socialId;
        this.socialAccessToken = socialAccessToken;
    }

    /**
     * Gson writes every field under its Java name and, by default, leaves out null ones.
     */
    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }
}

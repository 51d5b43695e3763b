/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): a finished sign-in,
 * with the Facebook token when the user signed in through Facebook.
 */
package com.ralravel.zalo.zalosdk.oauth;

public class OauthResponse {
    private final String facebookAccessToken;
    private final long facebookExpireTime;

    public OauthResponse(String facebookAccessToken, long facebookExpireTime) {
        this.facebookAccessToken = facebookAccessToken;
        this.facebookExpireTime = facebookExpireTime;
    }

    public String getFacebookAccessToken() {
        return facebookAccessToken;
    }

    public long getFacebookExpireTime() {
        return facebookExpireTime;
    }
}

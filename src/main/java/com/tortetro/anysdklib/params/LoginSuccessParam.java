/*
 * Carries a successful login's user id, token and login string as string entries. Setters chain by
 * returning this, and getters return null for anything unset.
 */
package com.tortetro.anysdklib.params;

/**
 * 登录成功的回调参数
 */
public class LoginSuccessParam extends ParameterMap<LoginSuccessParam>
{
    private static final String USER_ID = "USER_ID";

    private static final String TOKEN = "TOKEN";

    private static final String LOGIN_STRING = "LOGIN_STRING";

    public LoginSuccessParam userId(String userId)
    {
        param(USER_ID, userId);

        return this;
    }

    public String userId()
    {
        return param(USER_ID);
    }

    public LoginSuccessParam token(String token)
    {
        param(TOKEN, token);

        return this;
    }

    public String token()
    {
        return param(TOKEN);
    }

    /**
     * Stored under its own LOGIN_STRING key, separate from TOKEN, so setting one never overwrites
     * the other.
     */
    public LoginSuccessParam loginString(String loginString)
    {
        param(LOGIN_STRING, loginString);

        return this;
    }

    public String loginString()
    {
        return param(LOGIN_STRING);
    }
}

/*
 * Holds one optional message under MSG; reading it before setting it returns null.
 */
package com.tortetro.anysdklib.params;

public class LogoutSuccessParam extends ParameterMap<LogoutSuccessParam>
{
    private static final String MSG = "MSG";

    public LogoutSuccessParam msg(String msg)
    {
        param(MSG, msg);

        return this;
    }

    public String msg()
    {
        return param(MSG);
    }
}

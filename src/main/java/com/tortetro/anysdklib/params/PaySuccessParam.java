package com.tortetro.anysdklib.params;

/**
 * Carries only an optional message.
 */
public class PaySuccessParam extends ParameterMap<PaySuccessParam>
{
    private static final String MSG = "MSG";

    public PaySuccessParam msg(String msg)
    {
        param(MSG, msg);

        return this;
    }

    public String msg()
    {
        return param(MSG);
    }
}

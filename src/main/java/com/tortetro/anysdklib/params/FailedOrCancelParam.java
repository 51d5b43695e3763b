/*
 * Carries a failure or cancel reason as an optional message and an optional Exception, both null
 * when never set.
 */
package com.tortetro.anysdklib.params;

public class FailedOrCancelParam extends ParameterMap<FailedOrCancelParam>
{
    private static final String MSG = "MSG";

    private static final String EXCEPTION = "EXCEPTION";

    public FailedOrCancelParam msg(String msg)
    {
        param(MSG, msg);

        return this;
    }

    public String msg()
    {
        return param(MSG);
    }

    public FailedOrCancelParam exception(Exception exception)
    {
        param(EXCEPTION, exception);

        return this;
    }

    /**
     * Casts whatever sits under EXCEPTION, so a non-Exception stored through the raw param method
     * throws ClassCastException here.
     */
    public Exception exception()
    {
        return param(EXCEPTION);
    }
}

/*
 * Holds a single optional message under MSG; the getter returns null if none was set.
 */
package com.tortetro.anysdklib.params;

public class InitCallbackParam extends ParameterMap<InitCallbackParam>
{
    private static final String MSG = "MSG";

    public InitCallbackParam msg(String msg)
    {
        param(MSG, msg);

        return this;
    }

    public String msg()
    {
        return param(MSG);
    }
}

/*
 * Carries an order creation result as three string entries in the inherited map. Each setter
 * stores its value and returns this for chaining, and each getter returns null when its key was
 * never set.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderCallbackParam extends ParameterMap<CreateOrderCallbackParam>
{
    private static final String ORDER_NUMBER = "ORDER_NUMBER";

    private static final String CHANNEL_ID = "CHANNEL_ID";

    private static final String EXTRA = "EXTRA";

    /**
     * A null argument stores null, which the getter then returns exactly as if the key were unset.
     */
    public CreateOrderCallbackParam orderNumber(String orderNumber)
    {
        param(ORDER_NUMBER, orderNumber);

        return this;
    }

    public String orderNumber()
    {
        return param(ORDER_NUMBER);
    }

    public CreateOrderCallbackParam channelId(String channelId)
    {
        param(CHANNEL_ID, channelId);

        return this;
    }

    public String channelId()
    {
        return param(CHANNEL_ID);
    }

    public CreateOrderCallbackParam extra(String extra)
    {
        param(EXTRA, extra);

        return this;
    }

    public String extra()
    {
        return param(EXTRA);
    }
}

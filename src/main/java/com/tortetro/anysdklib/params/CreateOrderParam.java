/*
 * Gathers the inputs for creating an order (server id, account id, price and extra) as string
 * entries in the inherited map. Setters chain, and getters return null for keys that were never
 * set.
 */
package com.tortetro.anysdklib.params;

public class CreateOrderParam extends ParameterMap<CreateOrderParam>
{
    private static final String SERVER_ID = "SERVER_ID";

    private static final String ACCOUNT_ID = "ACCOUNT_ID";

    private static final String PRICE = "PRICE";

    private static final String EXTRA = "EXTRA";

    public CreateOrderParam serverId(String serverId)
    {
        param(SERVER_ID, serverId);

        return this;
    }

    public String serverId()
    {
        return param(SERVER_ID);
    }

    public CreateOrderParam accountId(String accountId)
    {
        param(ACCOUNT_ID, accountId);

        return this;
    }

    public String accountId()
    {
        return param(ACCOUNT_ID);
    }

    /**
     * Price is held as a String here, unlike PayParam, which stores a Float; no parsing or range
     * check happens.
     */
    public CreateOrderParam price(String price)
    {
        param(PRICE, price);

        return this;
    }

    public String price()
    {
        return param(PRICE);
    }

    public CreateOrderParam extra(String extra)
    {
        param(EXTRA, extra);

        return this;
    }

    public String extra()
    {
        return param(EXTRA);
    }
}

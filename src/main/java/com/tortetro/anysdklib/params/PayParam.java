/*
 * Collects everything a payment request needs in the inherited map: product, price, quantity,
 * user, callback URLs, token, channel order, signature and extra. Setters store their value and
 * return this for chaining. String getters return null when unset, while amount and price unbox
 * their stored objects and fall back to fixed defaults when absent.
 */
package com.tortetro.anysdklib.params;

public class PayParam extends ParameterMap<PayParam>
{
    /**
     * ORDER_NUMBER names a key only within this instance's map; sharing the string with
     * CreateOrderCallbackParam copies nothing between them.
     */
    private static final String ORDER_NUMBER = "ORDER_NUMBER";

    private static final String PRODUCT_ID = "PRODUCT_ID";

    private static final String AMOUNT = "AMOUNT";

    private static final String PRICE = "PRICE";

    private static final String PRODUCT_NAME = "PRODUCT_NAME";

    private static final String DESC = "DESC";

    private static final String USER_ID = "USER_ID";

    private static final String FRONT_URL = "FRONT_URL";

    private static final String BACK_URL = "BACK_URL";

    private static final String TOKEN = "TOKEN";

    private static final String CHANNEL_ORDER = "CHANNEL_ORDER";

    private static final String SIGNATURE = "SIGNATURE";

    private static final String EXTRA = "EXTRA";

    public PayParam orderNumber(String orderNumber)
    {
        param(ORDER_NUMBER, orderNumber);

        return this;
    }

    public String orderNumber()
    {
        return param(ORDER_NUMBER);
    }


    public PayParam productId(String productId)
    {
        param(PRODUCT_ID, productId);

        return this;
    }

    public String productId()
    {
        return param(PRODUCT_ID);
    }


    /**
     * The int is autoboxed to Integer, which is the type amount() expects to cast back.
     */
    public PayParam amount(int amount)
    {
        param(AMOUNT, amount);

        return this;
    }

    /**
     * Returns 1 when AMOUNT is unset or stored as null; a value stored through param as another
     * type, such as a Long, throws ClassCastException here.
     */
    public int amount()
    {
        Integer param = param(AMOUNT);
        return param != null ? param : 1;
    }


    /**
     * Autoboxed to Float, matching the cast in price().
     */
    public PayParam price(float price)
    {
        param(PRICE, price);

        return this;
    }

    /**
     * Returns 9999.99f when PRICE is unset or null, so an unset price looks the same as one set to
     * that value; for example, price(4.5f) followed by price() gives 4.5f.
     */
    public float price()
    {
        Float param = param(PRICE);
        return param != null ? param : 9999.99f;
    }


    public PayParam productName(String productName)
    {
        param(PRODUCT_NAME, productName);

        return this;
    }

    public String productName()
    {
        return param(PRODUCT_NAME);
    }


    public PayParam desc(String desc)
    {
        param(DESC, desc);

        return this;
    }

    public String desc()
    {
        return param(DESC);
    }


    public PayParam userId(String userId)
    {
        param(USER_ID, userId);

        return this;
    }

    public String userId()
    {
        return param(USER_ID);
    }


    public PayParam frontURL(String frontURL)
    {
        param(FRONT_URL, frontURL);

        return this;
    }

    public String frontURL()
    {
        return param(FRONT_URL);
    }


    public PayParam backURL(String backURL)
    {
        param(BACK_URL, backURL);

        return this;
    }

    public String backURL()
    {
        return param(BACK_URL);
    }

    public PayParam token(String token)
    {
        param(TOKEN, token);

        return this;
    }

    public String token()
    {
        return param(TOKEN);
    }

    public PayParam channelOrder(String channelOrder)
    {
        param(CHANNEL_ORDER, channelOrder);

        return this;
    }

    public String channelOrder()
    {
        return param(CHANNEL_ORDER);
    }

    public PayParam signature(String signature)
    {
        param(SIGNATURE, signature);

        return this;
    }

    public String signature()
    {
        return param(SIGNATURE);
    }

    public PayParam extra(String extra)
    {
        param(EXTRA, extra);

        return this;
    }

    public String extra()
    {
        return param(EXTRA);
    }
}

/*
 * Reports order creation: success delivers order number, channel id and extra, while failure
 * delivers a message and an exception.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;

public interface CreateOrderCallback
{
    void onCreateOrder(CreateOrderCallbackParam param);

    void onCreateOrderFailed(FailedOrCancelParam param);
}

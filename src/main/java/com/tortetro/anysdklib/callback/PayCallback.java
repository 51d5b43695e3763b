/*
 * Three payment outcomes: success carries only a message, while failure and cancel both use
 * FailedOrCancelParam with message and exception.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

/**
 * 支付回调接口
 */
public interface PayCallback
{
    void onPaySuccess(PaySuccessParam param);

    void onPayFailed(FailedOrCancelParam param);

    void onPayCancel(FailedOrCancelParam param);
}

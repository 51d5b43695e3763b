/*
 * Two logout outcomes: success carries a message, and failure carries a FailedOrCancelParam with
 * message and exception.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;

public interface LogoutCallback
{
    void onLogoutSuccess(LogoutSuccessParam param);

    void onLogoutFailed(FailedOrCancelParam param);
}

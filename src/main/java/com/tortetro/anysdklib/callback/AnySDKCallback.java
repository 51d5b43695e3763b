/*
 * Reports a generic operation outcome through onSuccess or onFailed, both carrying an
 * AnySDKCallbackParam.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.AnySDKCallbackParam;

public interface AnySDKCallback
{
    void onSuccess(AnySDKCallbackParam data);

    void onFailed(AnySDKCallbackParam data);
}

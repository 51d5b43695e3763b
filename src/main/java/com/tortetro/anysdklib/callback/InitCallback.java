/*
 * One hook, onChannelAccountLogout, receiving an InitCallbackParam whose message may be unset.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.InitCallbackParam;

public interface InitCallback
{
    void onChannelAccountLogout(InitCallbackParam param);
}

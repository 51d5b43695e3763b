/*
 * Three login outcomes: success carries user id, token and login string, while failure and cancel
 * share FailedOrCancelParam.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;

/**
 * 登录回调接口
 */
public interface LoginCallback
{
    void onLoginSuccess(LoginSuccessParam param);

    void onLoginFail(FailedOrCancelParam param);

    void onLoginCancel(FailedOrCancelParam param);
}

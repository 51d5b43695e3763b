/*
 * Callback interface that AnySDK.emitListener invokes for registered event names.
 */
package com.tortetro.anysdklib.base;

import com.tortetro.anysdklib.params.AnySDKCallbackParam;

public interface AnySDKListener {

  /**
   * 基础回调
   *
   * @param param 参数
   */
  void onCallback(AnySDKCallbackParam param);
}

package com.tortetro.anysdklib.callback;

/**
 * 权限回调接口
 */
public interface PermissionCallback
{

}

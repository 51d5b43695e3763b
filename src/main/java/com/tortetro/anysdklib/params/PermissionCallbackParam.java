package com.tortetro.anysdklib.params;

/**
 * 权限回调参数
 */
public class PermissionCallbackParam
{

}

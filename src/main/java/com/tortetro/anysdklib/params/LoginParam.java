package com.tortetro.anysdklib.params;

/**
 * 登录参数
 */
public class LoginParam extends ParameterMap<LoginParam>
{
}

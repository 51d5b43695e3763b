package com.tortetro.anysdklib.params;

/**
 * 初始化参数
 */
public class InitParam extends ParameterMap<InitParam>
{

}

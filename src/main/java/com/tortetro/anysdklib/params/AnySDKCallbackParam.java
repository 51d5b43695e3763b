/*
 * Has no named accessors, so callers read and write only through the inherited param methods.
 */
package com.tortetro.anysdklib.params;

public class AnySDKCallbackParam extends ParameterMap<AnySDKCallbackParam>
{

}

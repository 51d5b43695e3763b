/*
 * Declares no keys; any values go through the inherited generic param methods.
 */
package com.tortetro.anysdklib.params;

public class EnterUserCenterParam extends ParameterMap<EnterUserCenterParam>
{

}

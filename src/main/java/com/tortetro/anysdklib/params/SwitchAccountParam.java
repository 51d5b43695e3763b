/*
 * Declares no keys; any values travel through the inherited param methods.
 */
package com.tortetro.anysdklib.params;

public class SwitchAccountParam extends ParameterMap<SwitchAccountParam>
{

}

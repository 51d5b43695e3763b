/*
 * Declares no keys; values are passed through the inherited param methods.
 */
package com.tortetro.anysdklib.params;

public class LogoutParam extends ParameterMap<LogoutParam>
{

}

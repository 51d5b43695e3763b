/*
 * Declares no keys, so values are set and read only through inherited param calls.
 */
package com.tortetro.anysdklib.params;

public class ExitGameParam extends ParameterMap<ExitGameParam>
{

}

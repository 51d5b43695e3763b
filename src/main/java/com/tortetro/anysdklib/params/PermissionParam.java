/*
 * Configures a permission request with an array of permission names, a cold time and a request
 * code, each set through a setter that returns this for chaining.
 */
package com.tortetro.anysdklib.params;

/**
 * 权限配置参数
 */
public class PermissionParam extends ParameterMap<InitParam>
{
    private static final String PERMISSIONS = "PERMISSIONS";

    private static final String COLD_TIME = "COLD_TIME";

    private static final String REQUEST_CODE = "REQUEST_CODE";

    public PermissionParam permissions(String[] permissions)
    {
        param(PERMISSIONS, permissions);

        return this;
    }

    public PermissionParam coldTime(int coldTime)
    {
        param(COLD_TIME, coldTime);

        return this;
    }

    public PermissionParam requestCode(int requestCode)
    {
        param(REQUEST_CODE, requestCode);

        return this;
    }

    /**
     * Returns the same array reference that was stored, or null if none was set.
     */
    public String[] permissions()
    {
        return param(PERMISSIONS);
    }

    /**
     * Unboxes the stored Integer, so calling this before coldTime was set throws
     * NullPointerException; requestCode() behaves the same way.
     */
    public int coldTime()
    {
        return param(COLD_TIME);
    }

    public int requestCode()
    {
        return param(REQUEST_CODE);
    }
}

/*
 * Holds the shared role fields (name, id, server id, server name and extra) for subclasses that
 * pass themselves as T. Every setter stores its value and returns this cast to T, so chains keep
 * the subclass type.
 */
package com.tortetro.anysdklib.params;

public class RoleParam<T extends RoleParam> extends ParameterMap<T>
{
    private static final String ROLE_NAME = "ROLE_NAME";

    private static final String ROLE_ID = "ROLE_ID";

    private static final String SERVER_ID = "SERVER_ID";

    private static final String SERVER_NAME = "SERVER_NAME";

    private static final String EXTRA = "EXTRA";

    /**
     * Package-private, so code outside this package obtains instances only through public
     * subclasses such as CreateRoleParam.
     */
    RoleParam()
    {

    }
    /**
     * For example, new RoleLevelUpParam().roleName("a").roleLevel("3") compiles because T is
     * RoleLevelUpParam.
     */
    public T roleName(String roleName)
    {
        param(ROLE_NAME, roleName);

        return (T)this;
    }

    public String roleName()
    {
        return param(ROLE_NAME);
    }

    public T roleId(String roleId)
    {
        param(ROLE_ID, roleId);

        return (T)this;
    }

    public String roleId()
    {
        return param(ROLE_ID);
    }

    public T serverId(String serverId)
    {
        param(SERVER_ID, serverId);

        return (T)this;
    }

    public String serverId()
    {
        return param(SERVER_ID);
    }

    public T serverName(String serverName)
    {
        param(SERVER_NAME, serverName);

        return (T)this;
    }

    public String serverName()
    {
        return param(SERVER_NAME);
    }

    public T extra(String extra)
    {
        param(EXTRA, extra);

        return (T)this;
    }

    public String extra()
    {
        return param(EXTRA);
    }
}

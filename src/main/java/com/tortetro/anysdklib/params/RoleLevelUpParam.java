/*
 * Adds a role level string to the inherited role fields; setters from RoleParam still return
 * RoleLevelUpParam.
 */
package com.tortetro.anysdklib.params;

public class RoleLevelUpParam extends RoleParam<RoleLevelUpParam>
{
    private static final String ROLE_LEVEL = "ROLE_LEVEL";

    public RoleLevelUpParam roleLevel(String roleLevel)
    {
        param(ROLE_LEVEL, roleLevel);

        return this;
    }

    public String roleLevel()
    {
        return param(ROLE_LEVEL);
    }
}

/*
 * Extends the role fields with role level, VIP level and account id, all strings held in the same
 * map and null when unset.
 */
package com.tortetro.anysdklib.params;

public class SubmitLoginInfoParam extends RoleParam<SubmitLoginInfoParam>
{
    private static final String ROLE_LEVEL = "ROLE_LEVEL";

    private static final String VIP_LEVEL = "VIP_LEVEL";

    private static final String ACCOUNT_ID = "ACCOUNT_ID";

    /**
     * Independent of RoleLevelUpParam's roleLevel; the two classes share only RoleParam as a
     * common base.
     */
    public SubmitLoginInfoParam roleLevel(String roleLevel)
    {
        param(ROLE_LEVEL, roleLevel);

        return this;
    }

    public String roleLevel()
    {
        return param(ROLE_LEVEL);
    }

    public SubmitLoginInfoParam vipLevel(String vipLevel)
    {
        param(VIP_LEVEL, vipLevel);

        return this;
    }

    public String vipLevel()
    {
        return param(VIP_LEVEL);
    }

    public SubmitLoginInfoParam accountId(String accountId)
    {
        param(ACCOUNT_ID, accountId);

        return this;
    }

    public String accountId()
    {
        return param(ACCOUNT_ID);
    }
}

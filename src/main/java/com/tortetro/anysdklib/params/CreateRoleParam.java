/*
 * Only the inherited RoleParam fields: role name, id, server id, server name and extra.
 */
package com.tortetro.anysdklib.params;

public class CreateRoleParam extends RoleParam<CreateRoleParam>
{

}

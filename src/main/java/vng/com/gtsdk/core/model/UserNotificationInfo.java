/*
 * Holds a player's role name, level, guild, server id and role id for notifications. Each getter
 * returns empty text in place of null, so callers never receive null.
 */
package vng.com.gtsdk.core.model;

public class UserNotificationInfo extends ModelInfo{

    /**
     * These fields are filled only through the setters, and toJson is inherited from ModelInfo
     * without an override.
     */
    private String roleName;
    private String level;
    private String guild;
    private String serverId;
    private String roleId;

    public String getRoleName() {
        return roleName == null ? "" : roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level == null ? "" : level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGuild() {
        return guild == null ? "" : guild;
    }

    public void setGuild(String guild) {
        this.guild = guild;
    }

    public String getServerId() {
        return serverId == null ? "" : serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId == null ? "" : roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}

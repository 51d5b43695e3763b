/*
 * Carries the role, level, guild, server and message text for a customer support request, on top
 * of ModelInfo.
 */
package vng.com.gtsdk.core.model;

public class CustomerSupportInfo extends ModelInfo {
    private String roleName;
    private String level;
    private String guild;
    private String serverId;
    private String content;

    /**
     * Each getter in this class returns an empty string for an unset field, so callers never
     * receive null.
     */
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

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Holds the three identifiers of a player in a game: user, server and role, all set once at
 * construction.
 */
package vng.com.gtsdk.core.model;

public class GameUser extends ModelInfo {
	public String userID, serverID, roleID;

	public GameUser(String userID, String serverID, String roleID) {
		this.userID = userID;
		this.serverID = serverID;
		this.roleID = roleID;
	}
}

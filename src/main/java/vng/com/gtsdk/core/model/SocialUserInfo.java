/*
 * Plain record of a social network user's id, name, avatar URL, gender, email and birthday.
 */
package vng.com.gtsdk.core.model;

public class SocialUserInfo {
	public String userID, name, avatarImageURL, gender, email, birthday;
}

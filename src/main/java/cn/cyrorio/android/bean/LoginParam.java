/*
 * Pairs a UserAcc with an access token for a login request; both fields are null until set.
 */
package cn.cyrorio.android.bean;

/**
 * Login request parameters, sent as JSON in the data field.
 */
public class LoginParam {

	private UserAcc userAcc;

	private String accessToken;

	public UserAcc getUserAcc() {
		return userAcc;
	}

	public void setUserAcc(UserAcc userAcc) {
		this.userAcc = userAcc;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

}

/*
 * Gathers the account, SMS code, nonce, version and access token for a registration request; every
 * field is null until set.
 */
package cn.cyrorio.android.bean;

/**
 * Registration request parameters, sent as JSON in the data field.
 */
public class RegisterParam {

	/**
	 * Same UserAcc type that LoginParam wraps, so one account object can feed either request.
	 */
	private UserAcc userAcc;

	private String smsCode;

	private String nonce;

	private String version;

	private String accessToken;

	public UserAcc getUserAcc() {
		return userAcc;
	}

	public void setUserAcc(UserAcc userAcc) {
		this.userAcc = userAcc;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

}

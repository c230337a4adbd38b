/*
 * Gathers phone number, SMS code, new password, nonce and method for a password reset request,
 * each behind an unchecked getter and setter.
 */
package cn.cyrorio.android.bean;

/**
 * Password reset request parameters, sent as JSON in the data field.
 */
public class SmsCodeParam {

	private String phoneNum;

	private String smsCode;

	private String passwd;

	private String nonce;

	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	private String method;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

}

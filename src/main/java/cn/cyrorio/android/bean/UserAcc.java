/*
 * Collects the account fields for login and registration, each behind an unchecked getter and
 * setter. Serializable, so a partly filled account can be passed whole from one screen to the next
 * while it is being built up.
 */
package cn.cyrorio.android.bean;

import java.io.Serializable;

/**
 * Account data gathered for login and over the registration screens, invite code included.
 */
public class UserAcc implements Serializable {

	private static final long serialVersionUID = 1L;

	private String account;

	private String passwd;

	/**
	 * These three fields match School's id, name and enName, but they are separate copies that are
	 * set one by one, not a link to a School.
	 */
	private int schoolId;

	private String schoolName;

	private String schoolEnName;

	/**
	 * May stay null when the chosen school needs no code; nothing here checks it against the
	 * school's open type.
	 */
	private String inviteCode;

	private String gender;

	private String nickName;

	/**
	 * Mirrors the headPhoto field of UserBase, but UserAcc does not extend UserBase, so the value
	 * has to be copied across by hand.
	 */
	private String headPhoto;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchoolEnName() {
		return schoolEnName;
	}

	public void setSchoolEnName(String schoolEnName) {
		this.schoolEnName = schoolEnName;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

}

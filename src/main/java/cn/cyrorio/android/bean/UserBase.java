/*
 * Short profile shown in lists and on posts, each field behind an unchecked getter and setter.
 * User extends it, so these fields and accessors are shared with the full profile.
 */
package cn.cyrorio.android.bean;

import java.io.Serializable;

/**
 * Short user profile as shown in lists and on posts; the status fields hold "1" or "0".
 */
public class UserBase implements Serializable {

	/**
	 * Fixed version id, so serialized profiles keep matching while these fields stay unchanged; it
	 * lets a UserBase go into an Intent as an extra.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so a UserBase built by hand without setId reports user 0.
	 */
	private int id;

	private String account;

	private String nickName;

	private String headPhoto;

	private String gender;

	private String collegeName;

	private String studyClass;

	/**
	 * Kept as Strings, not booleans, so a value other than "1" or "0" is stored without any check.
	 */
	private String likeUserStatus;

	private String friendStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getCollegeName() {
		return collegeName;
	}

	public void setCollegeName(String collegeName) {
		this.collegeName = collegeName;
	}

	public String getStudyClass() {
		return studyClass;
	}

	public void setStudyClass(String studyClass) {
		this.studyClass = studyClass;
	}

	public String getLikeUserStatus() {
		return likeUserStatus;
	}

	public void setLikeUserStatus(String likeUserStatus) {
		this.likeUserStatus = likeUserStatus;
	}

	public String getFriendStatus() {
		return friendStatus;
	}

	public void setFriendStatus(String friendStatus) {
		this.friendStatus = friendStatus;
	}

}

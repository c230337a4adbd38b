/*
 * Full profile that extends UserBase, so every short profile field and its accessor is inherited
 * and only the extra fields live here. Each one has an unchecked getter and setter. The object is
 * filled from outside and kept whole by the profile screens and UserPrefs.
 */
package cn.cyrorio.android.bean;

/**
 * Full user profile; adds to UserBase what the profile screens and UserPrefs keep.
 */
public class User extends UserBase {

	/**
	 * Fixed version id, separate from the one UserBase declares, so serialized profiles keep
	 * matching while these fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String birthday;

	private String loveStatus;

	/**
	 * Primitive, so it reads 0 until set; schoolName next to it is an independent copy and nothing
	 * keeps the two in step.
	 */
	private int schoolId;

	private String schoolName;

	/**
	 * Only the id is kept here, while the collegeName inherited from UserBase holds text; the two
	 * are set separately.
	 */
	private int collegeId;

	private String major;

	private String stuNbr;

	private String email;

	private String hometown;

	private String personalizedSignature;

	/**
	 * Kept as one String; splitting it into several URLs is left to whoever reads it.
	 */
	private String photoUrls;

	/**
	 * Like photoUrls and friendIds, a list of ids packed into a single String; this class never
	 * parses it.
	 */
	private String collectExamIds;

	private String friendIds;

	/**
	 * The four counters are plain ints that read 0 until set and are not recomputed here, so they
	 * stay at whatever value was last assigned.
	 */
	private int haveLikedUserCount;

	private int userLikeMeCount;

	private int publishLiveInfoCount;

	private int publishNewsCount;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getLoveStatus() {
		return loveStatus;
	}

	public void setLoveStatus(String loveStatus) {
		this.loveStatus = loveStatus;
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

	public int getCollegeId() {
		return collegeId;
	}

	public void setCollegeId(int collegeId) {
		this.collegeId = collegeId;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getStuNbr() {
		return stuNbr;
	}

	public void setStuNbr(String stuNbr) {
		this.stuNbr = stuNbr;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getPersonalizedSignature() {
		return personalizedSignature;
	}

	public void setPersonalizedSignature(String personalizedSignature) {
		this.personalizedSignature = personalizedSignature;
	}

	public String getPhotoUrls() {
		return photoUrls;
	}

	public void setPhotoUrls(String photoUrls) {
		this.photoUrls = photoUrls;
	}

	public String getCollectExamIds() {
		return collectExamIds;
	}

	public void setCollectExamIds(String collectExamIds) {
		this.collectExamIds = collectExamIds;
	}

	public String getFriendIds() {
		return friendIds;
	}

	public void setFriendIds(String friendIds) {
		this.friendIds = friendIds;
	}

	public int getHaveLikedUserCount() {
		return haveLikedUserCount;
	}

	public void setHaveLikedUserCount(int haveLikedUserCount) {
		this.haveLikedUserCount = haveLikedUserCount;
	}

	public int getUserLikeMeCount() {
		return userLikeMeCount;
	}

	public void setUserLikeMeCount(int userLikeMeCount) {
		this.userLikeMeCount = userLikeMeCount;
	}

	public int getPublishLiveInfoCount() {
		return publishLiveInfoCount;
	}

	public void setPublishLiveInfoCount(int publishLiveInfoCount) {
		this.publishLiveInfoCount = publishLiveInfoCount;
	}

	public int getPublishNewsCount() {
		return publishNewsCount;
	}

	public void setPublishNewsCount(int publishNewsCount) {
		this.publishNewsCount = publishNewsCount;
	}

}

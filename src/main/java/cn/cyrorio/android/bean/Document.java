/*
 * Mutable bean for one document, with a getter and setter for each field and no other logic.
 * Unlike HotSpot it is not Serializable, so it cannot be put into an Intent as a Serializable
 * extra. Strings hold values such as size and release time as received, with no parsing.
 */
package cn.cyrorio.android.bean;

/**
 * An exam document; collectStatus holds "1" or "0", localUrl is kept on the device only.
 */
public class Document {

	private int id;

	private String title;

	/**
	 * attribute1 to attribute3 are three free string attributes; this class gives them no fixed
	 * meaning.
	 */
	private String attribute1;

	private String attribute2;

	private String attribute3;

	/**
	 * size is a String, so any unit or formatting comes with the value itself.
	 */
	private String size;

	private int userId;

	private String userName;

	/**
	 * releaseTime is a String and is never parsed into a date here.
	 */
	private String releaseTime;

	private String fileUrl;

	private String htmlUrl;

	/**
	 * collectStatus is a String, so compare it with equals against 1 or 0; using == would compare
	 * references.
	 */
	private String collectStatus;

	/**
	 * Null until a local copy is recorded.
	 */
	private String localUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}

	public String getAttribute3() {
		return attribute3;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(String collectStatus) {
		this.collectStatus = collectStatus;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

}

/*
 * Mutable bean for one hot spot. It is passed between screens as a Serializable Intent extra and
 * is changed in place by HotSpotDetailsResultCallback when a like is toggled. Counts are plain
 * ints with no bounds checks.
 */
package cn.cyrorio.android.bean;

import java.io.Serializable;

/**
 * A news item (hot spot); likeStatus is 1 when the current user liked it.
 */
public class HotSpot implements Serializable {

	/**
	 * Serialized HotSpot extras are read back under this id.
	 */
	private static final long serialVersionUID = 1L;

	private int id;

	private String title;

	private String faceUrl;

	private String source;

	private String releaseTime;

	/**
	 * content holds HTML, which is run through Html with ImgTagHandler when it is turned into
	 * plain share text.
	 */
	private String content;

	private String htmlUrl;

	/**
	 * likeCount and likeStatus change together in HotSpotDetailsResultCallback: status 1 means
	 * liked, and each toggle moves the count by one, for example 5 to 4 when a like is removed.
	 */
	private int likeCount;

	private int likeStatus;

	private int commentCount;

	private int clickCount;

	/**
	 * userId and userName sit beside user, a UserBase, and nothing here keeps them in step.
	 */
	private int userId;

	private String userName;

	private UserBase user;

	/**
	 * createType is a String with no fixed set of values in this class.
	 */
	private String createType;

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

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(int likeStatus) {
		this.likeStatus = likeStatus;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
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

	public UserBase getUser() {
		return user;
	}

	public void setUser(UserBase user) {
		this.user = user;
	}

	public String getCreateType() {
		return createType;
	}

	public void setCreateType(String createType) {
		this.createType = createType;
	}

}

/*
 * Plain data holder for a new news comment, one unchecked getter and setter per field, filled by
 * the caller before the request is made.
 */
package cn.cyrorio.android.bean;

/**
 * Request parameters for posting a news comment; relativeCommentId may stay null.
 */
public class HotSpotCommentParam {

	/**
	 * newsId, userId, commentedUserId and commentType are primitives and read 0 until set, unlike
	 * relativeCommentId.
	 */
	private int newsId;

	private int userId;

	/**
	 * Carries a name next to userId; HotSpotComment has no such field and keeps a UserBase
	 * instead.
	 */
	private String userName;

	private String content;

	private int commentedUserId;

	private String commentedUserName;

	private int commentType;

	private Integer relativeCommentId;

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCommentedUserId() {
		return commentedUserId;
	}

	public void setCommentedUserId(int commentedUserId) {
		this.commentedUserId = commentedUserId;
	}

	public String getCommentedUserName() {
		return commentedUserName;
	}

	public void setCommentedUserName(String commentedUserName) {
		this.commentedUserName = commentedUserName;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}

	public Integer getRelativeCommentId() {
		return relativeCommentId;
	}

	public void setRelativeCommentId(Integer relativeCommentId) {
		this.relativeCommentId = relativeCommentId;
	}

}

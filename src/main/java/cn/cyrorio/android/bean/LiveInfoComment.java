/*
 * Plain data holder for one comment on a live info, each field behind an unchecked getter and
 * setter. It can hold its parent LiveInfo, while LiveInfo holds a list of these comments, so the
 * two types can point at each other.
 */
package cn.cyrorio.android.bean;

import java.io.Serializable;

/**
 * A comment on a live info; in the at-me list it carries its live info.
 */
public class LiveInfoComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	/**
	 * Stored apart from the liveInfo field; nothing ties this id to the id of the object held
	 * there.
	 */
	private int liveInfoId;

	private int userId;

	private UserBase user;

	private String content;

	private int commentType;

	private int commentedUserId;

	private String commentedUserName;

	/**
	 * Boxed, as in HotSpotCommentParam, so a comment that answers no other comment keeps null
	 * rather than 0.
	 */
	private Integer relativeCommentId;

	private String releaseTime;

	/**
	 * A LiveInfo filled with comments that point back to it forms a cycle, which Java
	 * serialization follows through shared references.
	 */
	private LiveInfo liveInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLiveInfoId() {
		return liveInfoId;
	}

	public void setLiveInfoId(int liveInfoId) {
		this.liveInfoId = liveInfoId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public UserBase getUser() {
		return user;
	}

	public void setUser(UserBase user) {
		this.user = user;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCommentType() {
		return commentType;
	}

	public void setCommentType(int commentType) {
		this.commentType = commentType;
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

	public Integer getRelativeCommentId() {
		return relativeCommentId;
	}

	public void setRelativeCommentId(Integer relativeCommentId) {
		this.relativeCommentId = relativeCommentId;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public LiveInfo getLiveInfo() {
		return liveInfo;
	}

	public void setLiveInfo(LiveInfo liveInfo) {
		this.liveInfo = liveInfo;
	}

}

/*
 * Request parameters for posting a comment on a live info item: the target item, the text, the
 * user being replied to, a comment type and an optional related comment id.
 */
package cn.cyrorio.android.bean;

import java.io.Serializable;

/**
 * 提交live info评论请求的参数
 */
public class LiveInfoCommentParam implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int liveInfoId;

	private String content;

	private int commentedUserId;

	private String commentedUserName;

	private int commentType;

	/**
	 * Boxed unlike the int fields above, so it can stay null when not set, while unset int fields
	 * read as 0.
	 */
	private Integer relativeCommentId;
	
	public int getLiveInfoId() {
		return liveInfoId;
	}

	public void setLiveInfoId(int liveInfoId) {
		this.liveInfoId = liveInfoId;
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

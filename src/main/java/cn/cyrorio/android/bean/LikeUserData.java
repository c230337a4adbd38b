/*
 * Payload describing one user's follow relationship as seen by the current user, combining the
 * follow flag with follow counts.
 */
package cn.cyrorio.android.bean;

import java.io.Serializable;

public class LikeUserData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Integer rather than int, so a value absent from the data stays null instead of reading
	 * as 0.
	 */
	private Integer userId;
	
	private boolean userLikeUserStatus; //当前用户关注userId
	
	private Integer haveLikedUserCount; //userId关注的用户数
	
	/**
	 * Boxed like the other counts, so it can be null when not set.
	 */
	private Integer leftLikeUserCount;
	
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public boolean isUserLikeUserStatus() {
		return userLikeUserStatus;
	}
	public void setUserLikeUserStatus(boolean userLikeUserStatus) {
		this.userLikeUserStatus = userLikeUserStatus;
	}
	public Integer getHaveLikedUserCount() {
		return haveLikedUserCount;
	}
	public void setHaveLikedUserCount(Integer haveLikedUserCount) {
		this.haveLikedUserCount = haveLikedUserCount;
	}
	public Integer getLeftLikeUserCount() {
		return leftLikeUserCount;
	}
	public void setLeftLikeUserCount(Integer leftLikeUserCount) {
		this.leftLikeUserCount = leftLikeUserCount;
	}
	
}

/*
 * Plain data holder for one social circle post with its author, likers and comments, each field
 * behind an unchecked getter and setter. Being Serializable lets a whole post, nested users and
 * comments included, travel as one object.
 */
package cn.cyrorio.android.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A social circle post; likeStatus is a String here ("1" or "0"), unlike HotSpot.
 */
public class LiveInfo implements Serializable {

	/**
	 * Fixed version id, so serialized instances keep matching while the fields stay unchanged;
	 * UserBase and LiveInfoComment, held inside, are Serializable as well.
	 */
	private static final long serialVersionUID = 1L;

	private int id;

	private int userId;

	private UserBase user;

	private String content;

	private String photoUrl;

	private String releaseTime;

	private String likeStatus;

	/**
	 * The setters keep the list they are given and the getters return that same reference, so
	 * changes made through a returned list alter this object.
	 */
	private List<UserBase> likeUsers;

	private List<LiveInfoComment> liveInfoComments;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}

	public List<UserBase> getLikeUsers() {
		return likeUsers;
	}

	public void setLikeUsers(List<UserBase> likeUsers) {
		this.likeUsers = likeUsers;
	}

	public List<LiveInfoComment> getLiveInfoComments() {
		return liveInfoComments;
	}

	public void setLiveInfoComments(List<LiveInfoComment> liveInfoComments) {
		this.liveInfoComments = liveInfoComments;
	}

}

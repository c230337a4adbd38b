/*
 * Plain data holder for one news comment, with a getter and setter per field that read and write
 * it unchecked. Values come only from whoever fills the object. Two fields point to other beans,
 * the news item and another HotSpotComment, so one object can carry its own context.
 */
package cn.cyrorio.android.bean;

/**
 * A comment on a news item, or in the at-me list a reply or like with its news attached.
 */
public class HotSpotComment {

	/**
	 * The int fields read 0 until set, so an id of 0 cannot be told apart from one that was never
	 * filled.
	 */
	private int id;

	private int newsId;

	private int userId;

	/**
	 * Kept beside the plain userId; the two are set separately and nothing here keeps them in
	 * agreement.
	 */
	private UserBase user;

	private String content;

	private int commentType;

	private int commentedUserId;

	private String commentedUserName;

	private int likeCount;

	private int likeStatus;

	private String releaseTime;

	private HotSpot news;

	/**
	 * Same type as the enclosing class, so comments can nest; each level stays null until its
	 * setter is called.
	 */
	private HotSpotComment relativeNewsComment;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public HotSpot getNews() {
		return news;
	}

	public void setNews(HotSpot news) {
		this.news = news;
	}

	public HotSpotComment getRelativeNewsComment() {
		return relativeNewsComment;
	}

	public void setRelativeNewsComment(HotSpotComment relativeNewsComment) {
		this.relativeNewsComment = relativeNewsComment;
	}

}

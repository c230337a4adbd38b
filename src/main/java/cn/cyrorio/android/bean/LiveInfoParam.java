/*
 * Holds the text and one photo URL of a post to publish, each behind an unchecked getter and
 * setter.
 */
package cn.cyrorio.android.bean;

import java.io.Serializable;

/**
 * A live info to publish; id is Integer so it stays null until the server gives one.
 */
public class LiveInfoParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private String content;

	private String photoUrl;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

}

/*
 * Serializable payload with a like count plus two values named as lists that are stored as plain
 * strings.
 */
package cn.cyrorio.android.bean;

import java.io.Serializable;

public class MobileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int userLikeCount;

	/**
	 * Stored as a single String rather than a List, the same as classList below.
	 */
	private String loveStatusList;

	private String classList;

    public int getUserLikeCount() {
        return userLikeCount;
    }

    public void setUserLikeCount(int userLikeCount) {
        this.userLikeCount = userLikeCount;
    }

    public String getLoveStatusList() {
        return loveStatusList;
    }

    public void setLoveStatusList(String loveStatusList) {
        this.loveStatusList = loveStatusList;
    }

    public String getClassList() {
        return classList;
    }

    public void setClassList(String classList) {
        this.classList = classList;
    }
}

/*
 * Adds to BaseResult one User field, with its getter and setter.
 */
package cn.cyrorio.android.bean;

/**
 * Wraps a single User in the result field; null until set.
 */
public class UserResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private User result;

	public User getResult() {
		return result;
	}

	public void setResult(User result) {
		this.result = result;
	}

}

/*
 * Unlike CountResult, its result is a primitive int, so callers cannot test it for null.
 */
package cn.cyrorio.android.bean;

/**
 * Wraps the id of a new comment in the result field; reads 0 until set.
 */
public class CommentResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}

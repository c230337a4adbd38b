/*
 * The result is boxed, so unboxing it while it is still null throws NullPointerException.
 */
package cn.cyrorio.android.bean;

/**
 * Wraps a number (a count or a new id) in the result field; null until set.
 */
public class CountResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private Integer result;

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

}

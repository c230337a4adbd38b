/*
 * String-result reply; LoginResultCallback uses its result as the IM token once code is OK and
 * result is not null.
 */
package cn.cyrorio.android.bean;

/**
 * Wraps a plain string (nonce or IM token) in the result field; null until set.
 */
public class BasicResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}

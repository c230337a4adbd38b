/*
 * Adds to BaseResult one String field with its getter and setter.
 */
package cn.cyrorio.android.bean;

/**
 * Wraps the URL of an uploaded file in the result field; null until set.
 */
public class UploadFileResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}

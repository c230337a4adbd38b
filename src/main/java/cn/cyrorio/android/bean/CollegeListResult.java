/*
 * Response wrapper that adds a typed list of College entries as the result payload on top of
 * BaseResult.
 */
package cn.cyrorio.android.bean;

import java.util.List;

public class CollegeListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private List<College> result;

	public List<College> getResult() {
		return result;
	}

	public void setResult(List<College> result) {
		this.result = result;
	}

}

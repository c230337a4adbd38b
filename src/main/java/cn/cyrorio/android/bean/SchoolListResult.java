/*
 * Response wrapper that adds a typed list of School entries as the result payload.
 */
package cn.cyrorio.android.bean;

import java.util.List;

public class SchoolListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private List<School> result;

	public List<School> getResult() {
		return result;
	}

	public void setResult(List<School> result) {
		this.result = result;
	}

}

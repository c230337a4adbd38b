/*
 * Response wrapper whose result is a list of UserBase entries rather than full User objects.
 */
package cn.cyrorio.android.bean;

import java.util.List;

public class UserListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private List<UserBase> result;

	public List<UserBase> getResult() {
		return result;
	}

	public void setResult(List<UserBase> result) {
		this.result = result;
	}

}

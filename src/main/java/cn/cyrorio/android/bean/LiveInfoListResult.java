/*
 * Response wrapper whose result is a list of LiveInfo entries, for list-style responses.
 */
package cn.cyrorio.android.bean;

import java.util.List;

public class LiveInfoListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private List<LiveInfo> result;

	public List<LiveInfo> getResult() {
		return result;
	}

	public void setResult(List<LiveInfo> result) {
		this.result = result;
	}

}

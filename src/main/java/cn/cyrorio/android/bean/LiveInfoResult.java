/*
 * Response wrapper carrying a single LiveInfo as its result instead of a list.
 */
package cn.cyrorio.android.bean;

public class LiveInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private LiveInfo result;

	public LiveInfo getResult() {
		return result;
	}

	public void setResult(LiveInfo result) {
		this.result = result;
	}

}

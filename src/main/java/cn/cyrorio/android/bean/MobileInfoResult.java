/*
 * Response wrapper carrying one MobileInfo object as its result payload.
 */
package cn.cyrorio.android.bean;

public class MobileInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	private MobileInfo result;

	public MobileInfo getResult() {
		return result;
	}

	public void setResult(MobileInfo result) {
		this.result = result;
	}

}

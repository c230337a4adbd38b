/*
 * Response wrapper whose result is a single HotSpot rather than a list.
 */
package cn.cyrorio.android.bean;

public class HotSpotContentResult extends BaseResult {
	
	private static final long serialVersionUID = 1L;

	private HotSpot result;

	public HotSpot getResult() {
		return result;
	}

	public void setResult(HotSpot result) {
		this.result = result;
	}

}

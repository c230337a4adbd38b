/*
 * Response wrapper whose result is a single LikeUserData with the follow flag and counts.
 */
package cn.cyrorio.android.bean;

public class LikeUserResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private LikeUserData result;

	public LikeUserData getResult() {
		return result;
	}

	public void setResult(LikeUserData result) {
		this.result = result;
	}

}

/*
 * Response wrapper returning a list of LiveInfoComment entries as its result on top of BaseResult.
 */
package cn.cyrorio.android.bean;

import java.util.List;

public class LiveInfoCommentResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	
	private List<LiveInfoComment> result;

	public List<LiveInfoComment> getResult() {
		return result;
	}

	public void setResult(List<LiveInfoComment> result) {
		this.result = result;
	}
}

/*
 * Response wrapper carrying a list of HotSpotComment entries as its result, alongside whatever
 * BaseResult holds.
 */
package cn.cyrorio.android.bean;

import java.util.List;

public class HotSpotCommentResult extends BaseResult {
	
	private static final long serialVersionUID = 1L;

	private List<HotSpotComment> result;

	public List<HotSpotComment> getResult() {
		return result;
	}

	public void setResult(List<HotSpotComment> result) {
		this.result = result;
	}

}

/*
 * Response wrapper holding a HotSpot list; HotSpotListFragment also builds one to write and read
 * its cached news list.
 */
package cn.cyrorio.android.bean;

import java.util.List;

public class HotSpotListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private List<HotSpot> result;

	public List<HotSpot> getResult() {
		return result;
	}

	public void setResult(List<HotSpot> result) {
		this.result = result;
	}

}

package cn.cyrorio.android.bean;

import java.util.List;

/**
 * Wraps a Document list in the result field; null until set.
 */
public class DocumentListResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	private List<Document> result;

	public List<Document> getResult() {
		return result;
	}

	public void setResult(List<Document> result) {
		this.result = result;
	}

}

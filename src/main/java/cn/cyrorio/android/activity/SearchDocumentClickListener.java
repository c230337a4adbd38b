/*
 * Handles the document search screen's back and search buttons. Search reads the typed keyword and
 * clears loadingMore, so the result replaces the list instead of being appended. It then requests
 * page 0, hides the not-found text and closes the soft keyboard.
 */
package cn.cyrorio.android.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchDocumentClickListener implements View.OnClickListener {

	final SearchDocumentActivity activity;

	SearchDocumentClickListener(SearchDocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == activity.backButton.getId()) {
			activity.finish();
		} else if (v.getId() == activity.searchButton.getId()) {
			activity.keyword = activity.searchEdit.getText().toString();
			activity.loadingMore = false;
			if (activity.keyword != null) {
				activity.searchPage(0);
			}
			activity.notFoundText.setVisibility(View.GONE);
			activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}

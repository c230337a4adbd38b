/*
 * Runs a fresh document search when the keyboard's search action is pressed. It follows the same
 * steps as the search button: read the keyword, clear loadingMore, request page 0, hide the
 * not-found text and close the keyboard.
 */
package cn.cyrorio.android.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchDocumentEditorActionListener implements TextView.OnEditorActionListener {

	final SearchDocumentActivity activity;

	SearchDocumentEditorActionListener(SearchDocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.keyword = activity.searchEdit.getText().toString();
			activity.loadingMore = false;
			if (activity.keyword != null) {
				activity.searchPage(0);
			}
			activity.notFoundText.setVisibility(View.GONE);
			activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Only the search action is reported as handled, so any other editor action falls
			// through to the default handling.
			handled = true;
		}
		return handled;
	}
}

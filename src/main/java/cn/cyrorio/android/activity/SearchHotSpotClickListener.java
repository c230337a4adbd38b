/*
 * Handles both the back button and the search button of the hot spot search screen by comparing
 * the clicked view's id with each button's id.
 */
package cn.cyrorio.android.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchHotSpotClickListener implements View.OnClickListener {
    final SearchHotSpotActivity activity;
    SearchHotSpotClickListener(SearchHotSpotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.backButton.getId()) {
            activity.finish();

        } else if (v.getId() == activity.searchButton.getId()) {
            // The raw text is used without trimming, unlike the document searches, which trim the
            // keyword.
            activity.keyword = activity.searchEdit.getText().toString();
            // Each search starts fresh at page 0 with loadingMore cleared.
            activity.loadingMore = false;

            if (activity.keyword != null) {
                activity.searchPage(0);
            }

            // The not-found text is hidden before results arrive. Closing the keyboard uses the
            // focused view's window token, so a view must hold focus here.
            activity.notFoundText.setVisibility(View.GONE);
            activity.inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

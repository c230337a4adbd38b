/*
 * Runs a search over the collected documents when the soft keyboard's search action fires, then
 * hides the empty-list text and closes the keyboard.
 */
package cn.cyrorio.android.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class DocumentCollectEditorActionListener implements TextView.OnEditorActionListener {
    final DocumentCollectActivity activity;
    DocumentCollectEditorActionListener(DocumentCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // Other editor actions return false, so the default handling still applies to them.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The keyword is trimmed; blank input loads the unfiltered first page with a null
            // keyword. A new search replaces the list.
            activity.loadingMore = false;
            activity.keyword = activity.searchEdit.getText().toString().trim();
            if (!activity.keyword.isEmpty()) {
                activity.loadPage(0, activity.keyword);
            } else {
                activity.loadPage(0, null);
            }

            // The empty text is hidden ahead of the new result; the callback shows it again if the
            // replacement page is empty.
            activity.emptyTextView.setVisibility(View.GONE);

            // The window token comes from the focused view, so a view must hold focus here; the
            // method then reports the action as handled.
            activity.inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            handled = true;
        }

        return handled;
    }
}

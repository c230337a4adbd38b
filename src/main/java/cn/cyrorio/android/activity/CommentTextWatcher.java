/*
 * Runs after every edit of the comment field and sets HotSpotCommentListActivity.sendButton from
 * the new length, so the two empty callbacks exist only because TextWatcher requires them.
 */
package cn.cyrorio.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the comment send button only while the comment field holds text.
 */
class CommentTextWatcher implements TextWatcher {
    final HotSpotCommentListActivity activity;

    CommentTextWatcher(HotSpotCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace counts as text: a field holding a single space has length 1 and enables the
        // button.
        activity.sendButton.setEnabled(s.length() > 0);
    }
}

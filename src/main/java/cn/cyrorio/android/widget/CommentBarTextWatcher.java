/*
 * Keeps a CommentBar's send button enabled only while the text is non-empty. The check runs after
 * each edit, and the other two callbacks do nothing.
 */
package cn.cyrorio.android.widget;

import android.text.Editable;
import android.text.TextWatcher;

class CommentBarTextWatcher implements TextWatcher {
    final CommentBar bar;

    CommentBarTextWatcher(CommentBar bar) {
        this.bar = bar;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any character counts, so text made only of spaces still enables sending.
        if (s.length() > 0) {
            bar.sendButton.setEnabled(true);
        } else {
            bar.sendButton.setEnabled(false);
        }
    }
}

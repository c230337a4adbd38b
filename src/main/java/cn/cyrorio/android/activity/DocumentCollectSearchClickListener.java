package cn.cyrorio.android.activity;

import android.view.View;

class DocumentCollectSearchClickListener implements View.OnClickListener {
    final DocumentCollectActivity activity;
    DocumentCollectSearchClickListener(DocumentCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same search as the keyboard action: trimmed keyword, null when blank, from page 0; it
        // replaces the list.
        activity.loadingMore = false;
        activity.keyword = activity.searchEdit.getText().toString().trim();
        if (!activity.keyword.isEmpty()) {
            activity.loadPage(0, activity.keyword);
        } else {
            activity.loadPage(0, null);
        }

        // Unlike the keyboard action, this leaves the keyboard open.
        activity.emptyTextView.setVisibility(View.GONE);
    }
}

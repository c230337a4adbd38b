/*
 * Closes the conversation list screen by finishing its activity when the toolbar's left button is
 * clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class ConversationListBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final ConversationListActivity activity;
    ConversationListBackListener(ConversationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}

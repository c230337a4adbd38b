/*
 * Opens the document search screen when the toolbar's left right-side button is clicked; the
 * document screen is not finished and stays beneath it.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;

import cn.cyrorio.android.widget.CustomToolBar;

class DocumentSearchListener implements CustomToolBar.OnRightBtnLeftClickListener {
    final DocumentActivity activity;
    DocumentSearchListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(activity, SearchDocumentActivity.class);
        activity.startActivity(intent);
    }
}

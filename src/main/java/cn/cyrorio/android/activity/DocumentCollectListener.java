/*
 * Opens the collected-documents screen when the toolbar's center right button is clicked; the
 * document screen is not finished and stays beneath it.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;

import cn.cyrorio.android.widget.CustomToolBar;

class DocumentCollectListener implements CustomToolBar.OnRightBtnCenterClickListener {
    final DocumentActivity activity;
    DocumentCollectListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(activity, DocumentCollectActivity.class);
        activity.startActivity(intent);
    }
}

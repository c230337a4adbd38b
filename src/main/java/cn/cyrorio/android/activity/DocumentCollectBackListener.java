/*
 * Closes the collected-documents screen by finishing its activity when the toolbar's left button
 * is clicked.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class DocumentCollectBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final DocumentCollectActivity activity;
    DocumentCollectBackListener(DocumentCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}

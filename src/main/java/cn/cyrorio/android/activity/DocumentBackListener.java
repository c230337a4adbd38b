/*
 * Finishes the document activity when the toolbar's left button is clicked, leaving that screen.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

class DocumentBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final DocumentActivity activity;
    DocumentBackListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}

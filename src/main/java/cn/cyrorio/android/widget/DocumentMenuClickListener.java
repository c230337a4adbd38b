/*
 * Turns taps on a DocumentMenuWindow's three buttons into an index for the window's listener.
 * Nothing happens while the listener is null, and no branch dismisses the window.
 */
package cn.cyrorio.android.widget;

import android.view.View;

import cn.cyrorio.android.R;

class DocumentMenuClickListener implements View.OnClickListener {
    final DocumentMenuWindow window;

    DocumentMenuClickListener(DocumentMenuWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.document_download_open_btn) {
            if (window.listener != null) {
                // Index 0 when isDownload is true and 1 otherwise, so the receiver tells the two
                // states apart by index alone.
                if (window.isDownload) {
                    window.listener.onMenuItemClick(0);
                } else {
                    window.listener.onMenuItemClick(1);
                }
            }
        } else if (v.getId() == R.id.document_collect_btn) {
            if (window.listener != null) {
                // Index 2 when isCollected is true and 3 otherwise.
                if (window.isCollected) {
                    window.listener.onMenuItemClick(2);
                } else {
                    window.listener.onMenuItemClick(3);
                }
            }
        } else if (v.getId() == R.id.document_share_btn) {
            if (window.listener != null) {
                // Share always sends 4, whatever the two flags hold.
                window.listener.onMenuItemClick(4);
            }
        }
    }

}

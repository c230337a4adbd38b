/*
 * Shares to the channel string at the tapped grid position, then dismisses the ShareMenuWindow.
 */
package cn.cyrorio.android.widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.cyrorio.android.util.ShareHelper;

class ShareMenuItemClickListener implements AdapterView.OnItemClickListener {
    final ShareMenuWindow window;

    ShareMenuItemClickListener(ShareMenuWindow window) {
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        String channel = (String) window.adapter.getItem(position);
        // Built on the first tap and reused, so share fields reassigned on the window after that
        // are not seen.
        if (window.shareHelper == null) {
            // The window's context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            window.shareHelper = new ShareHelper((Activity)window.context, window.shareTitle, window.shareContent, window.shareUrl,
                    window.shareImageUrl);
        }
        window.shareHelper.share(channel);
        window.dismiss();
    }
}

/*
 * Dismisses the ShareMenuWindow when the background or the cancel button is tapped. Taps on the
 * menu panel match neither id and are absorbed.
 */
package cn.cyrorio.android.widget;

import android.view.View;

import cn.cyrorio.android.R;

class ShareMenuClickListener implements View.OnClickListener {
    final ShareMenuWindow window;

    ShareMenuClickListener(ShareMenuWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_menu_bg) {
            window.dismiss();
        } else if (v.getId() == R.id.share_cancle_btn) {
            window.dismiss();
        }
    }
}

/*
 * Dismisses the ScanToAddFriendWindow only when its scan panel is tapped. Background taps reach
 * this listener but match no branch.
 */
package cn.cyrorio.android.widget;

import android.view.View;

import cn.cyrorio.android.R;

class ScanToAddFriendClickListener implements View.OnClickListener {
    final ScanToAddFriendWindow window;

    ScanToAddFriendClickListener(ScanToAddFriendWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_layout) {
            window.dismiss();
        }
    }
}

/*
 * Dismisses the ScanToLoginWindow only when its background is tapped. Taps on the scan panel match
 * no branch and leave it open.
 */
package cn.cyrorio.android.widget;

import android.view.View;

import cn.cyrorio.android.R;

class ScanToLoginClickListener implements View.OnClickListener {
    final ScanToLoginWindow window;

    ScanToLoginClickListener(ScanToLoginWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_bg_layout) {
            window.dismiss();
        }
    }
}

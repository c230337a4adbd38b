/*
 * Closes the PopupDialog on any click without calling its listener.
 */
package cn.cyrorio.android.widget;

import android.view.View;

class PopupDialogDismissListener implements View.OnClickListener {
    final PopupDialog dialog;

    PopupDialogDismissListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
    }
}

package cn.cyrorio.android.widget;

import android.view.View;

class DialogNegativeClickListener implements View.OnClickListener {
    final PopupDialog dialog;

    DialogNegativeClickListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Forwards to the dialog's listener if one is set; the dialog stays open.
        if (dialog.listener != null) {
            dialog.listener.onCancel();
        }
    }
}

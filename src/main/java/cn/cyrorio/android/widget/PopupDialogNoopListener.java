/*
 * Accepts clicks and ignores them; a view given this listener still takes the tap.
 */
package cn.cyrorio.android.widget;

import android.view.View;

class PopupDialogNoopListener implements View.OnClickListener {
    final PopupDialog dialog;

    PopupDialogNoopListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

    }
}

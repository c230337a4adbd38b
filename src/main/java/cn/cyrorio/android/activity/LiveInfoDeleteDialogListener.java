/*
 * Handles the two buttons of the live info delete confirmation. Both dismiss the activity's shared
 * popup dialog, and only confirm first asks the activity to delete the shown live info by its id.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.PopupDialog;

class LiveInfoDeleteDialogListener implements PopupDialog.ButtonClickListener {
    final PersonLiveInfoDetailClickListener clickListener;

    LiveInfoDeleteDialogListener(PersonLiveInfoDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        clickListener.activity.deleteLiveInfo(clickListener.activity.liveInfo.getId());
        clickListener.activity.popupDialog.dismiss();
    }

    @Override
    public void onCancel() {
        clickListener.activity.popupDialog.dismiss();
    }
}

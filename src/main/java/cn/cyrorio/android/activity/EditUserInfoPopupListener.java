package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.PopupDialog;

class EditUserInfoPopupListener implements PopupDialog.ButtonClickListener {
    final EditUserInfoActivity activity;
    EditUserInfoPopupListener(EditUserInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Both buttons save and then close; confirm passes false and cancel passes true.
     */
    @Override
    public void onConfirm() {
        activity.saveUserInfo(false);
        activity.saveDialog.dismiss();
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.saveUserInfo(true);
        activity.saveDialog.dismiss();
        activity.finish();
    }
}

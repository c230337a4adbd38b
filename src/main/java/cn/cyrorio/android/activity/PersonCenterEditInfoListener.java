package cn.cyrorio.android.activity;

import android.content.Intent;

import cn.cyrorio.android.widget.CustomToolBar;

/**
 * Listener for toolbar edit info button click (edit own profile).
 *
 * <p><b>Responsibility:</b>
 * - Launch EditUserInfoActivity for result
 *
 * @see EditUserInfoActivity
 */
class PersonCenterEditInfoListener implements CustomToolBar.OnRightBtnRightClickListener {
    final PersonCenterActivity activity;

    PersonCenterEditInfoListener(PersonCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        // Request code 1 marks the edit result. The activity's result handling must check this
        // same code.
        activity.startActivityForResult(intent, 1);
    }
}

/*
 * Opens the @me comments screen from the person live info toolbar's right button.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;

import cn.cyrorio.android.widget.CustomToolBar;

class PersonLiveInfoAtMeListener implements CustomToolBar.OnRightBtnRightClickListener {
    final PersonLiveInfoActivity activity;

    PersonLiveInfoAtMeListener(PersonLiveInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // The unread mark is hidden before the new screen opens, so it does not show again when
        // the user returns.
        activity.toolBar.setRightBtnRightMarkVisible(false);
        Intent intent = new Intent(activity, PersonLiveInfoAtMeActivity.class);
        activity.startActivity(intent);
    }
}

package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

/**
 * Listener for toolbar back button click.
 *
 * <p><b>Responsibility:</b>
 * - Handle back button press to finish the activity
 */
class PersonCenterBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final PersonCenterActivity activity;

    PersonCenterBackListener(PersonCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // Finishes the activity without setting a result.
        activity.finish();
    }
}

package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

/**
 * Listener for toolbar back button click.
 *
 * <p><b>Responsibility:</b>
 * - Handle back button press to finish the activity
 */
class RegisterPhoneBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final RegisterPhoneActivity activity;

    RegisterPhoneBackListener(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // Finishes without a result, so the caller receives RESULT_CANCELED.
        activity.finish();
    }
}

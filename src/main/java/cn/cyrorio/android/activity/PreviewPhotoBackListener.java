package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.CustomToolBar;

/**
 * Listener for toolbar back button click.
 *
 * <p><b>Responsibility:</b>
 * - Handle back button press to finish activity
 */
class PreviewPhotoBackListener implements CustomToolBar.OnLeftBtnClickListener {
    final PreviewPhotoActivity activity;

    PreviewPhotoBackListener(PreviewPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // No result is set, so the caller receives RESULT_CANCELED, unlike with the delete
        // button.
        activity.finish();
    }
}

/*
 * Toolbar right-button handler of PreviewPhotoActivity. It deletes nothing itself; the opener gets
 * RESULT_OK with null data in onActivityResult and acts on it.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;

import cn.cyrorio.android.widget.CustomToolBar;

/**
 * Listener for toolbar delete button click.
 *
 * <p><b>Responsibility:</b>
 * - Set result OK and finish activity
 */
class PreviewPhotoDeleteListener implements CustomToolBar.OnRightBtnRightClickListener {
    final PreviewPhotoActivity activity;

    PreviewPhotoDeleteListener(PreviewPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // RESULT_OK carries no intent data. It must be set before finish for the caller to receive
        // it.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

/*
 * Keeps the activity's current photoUrl in step with the gallery page. It shows the menu button
 * only when that URL is non-empty, the same check the long-click handler makes.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;

class ShowPhotoPageChangeListener implements BasePagerAdapter.OnItemChangeListener {
    final ShowPhotoActivity activity;
    ShowPhotoPageChangeListener(ShowPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChange(int currentPosition) {
        activity.photoUrl = activity.photoUrls.get(currentPosition);
        if (activity.photoUrl == null || activity.photoUrl.isEmpty()) {
            activity.menuButton.setVisibility(View.GONE);
        } else {
            activity.menuButton.setVisibility(View.VISIBLE);
        }
    }
}

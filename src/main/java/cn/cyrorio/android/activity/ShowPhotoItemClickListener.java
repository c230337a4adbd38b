/*
 * Closes the photo viewer when a gallery page is tapped, whatever the current position.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

class ShowPhotoItemClickListener implements GalleryViewPager.OnItemClickListener {
    final ShowPhotoActivity activity;
    ShowPhotoItemClickListener(ShowPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(View view, int currentPosition) {
        activity.finish();
    }
}

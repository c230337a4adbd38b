// Part of the GalleryViewPager stand-in: reports a held touch as a long click.
package ru.truba.touchgallery.GalleryWidget;

class LongPressRunnable implements Runnable {
    final GalleryViewPager pager;

    LongPressRunnable(GalleryViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.longPressed = pager.performLongClick();
    }
}

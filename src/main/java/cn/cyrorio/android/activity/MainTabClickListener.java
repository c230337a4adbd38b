/*
 * Moves the main screen's ViewPager to the page of whichever of the four bottom tabs was clicked.
 */
package cn.cyrorio.android.activity;

import android.view.View;

/**
 * Listener for bottom navigation tab clicks.
 *
 * <p>Switches the ViewPager to the page of the clicked tab.
 */
class MainTabClickListener implements View.OnClickListener {
    final MainUIActivity activity;

    MainTabClickListener(MainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view's id with tab layouts 0 to 3 in order, and any other view is
        // ignored. A click matching none reads index 3, so the array needs four entries. The false
        // argument switches pages without a smooth scroll.
        if (view.getId() == activity.tabLayouts[0].getId()) {
            activity.viewPager.setCurrentItem(0, false);
        } else if (view.getId() == activity.tabLayouts[1].getId()) {
            activity.viewPager.setCurrentItem(1, false);
        } else if (view.getId() == activity.tabLayouts[2].getId()) {
            activity.viewPager.setCurrentItem(2, false);
        } else if (view.getId() == activity.tabLayouts[3].getId()) {
            activity.viewPager.setCurrentItem(3, false);
        }
    }
}

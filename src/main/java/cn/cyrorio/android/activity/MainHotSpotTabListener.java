package cn.cyrorio.android.activity;

import cn.cyrorio.android.fragment.HotSpotFragment;

/**
 * Listener for tab changes in the hot spots fragment.
 *
 * <p>Stores the selected tab tag and refreshes the first main page when it changes.
 *
 * @see HotSpotFragment
 */
class MainHotSpotTabListener implements HotSpotFragment.TabChangeListener {
    final MainUIActivity activity;

    MainHotSpotTabListener(MainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tag) {
        // Only a real tag change stores the tag and reports a view of page 0. Reselecting the same
        // tab does nothing.
        if (!activity.hotSpotTabTag.equals(tag)) {
            activity.hotSpotTabTag = tag;
            activity.reportPageView(0);
        }
    }
}

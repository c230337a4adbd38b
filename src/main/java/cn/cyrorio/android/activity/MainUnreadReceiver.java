/*
 * Broadcast receiver of MainUIActivity. It ignores the intent's contents and refreshes the marks
 * from the activity's own state.
 */
package cn.cyrorio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the unread-count broadcasts and refreshes the tab marks and the toolbar mark of the
 * current tab.
 */
class MainUnreadReceiver extends BroadcastReceiver {
    final MainUIActivity activity;

    MainUnreadReceiver(MainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateUnreadMarks();
        // Passing currentTab updates the toolbar of the visible tab without changing the tab.
        activity.updateToolBar(activity.currentTab);
    }
}

/*
 * Broadcast receiver of PersonLiveInfoActivity. Every broadcast, whatever its intent holds, makes
 * the activity redraw its badge through updateUnreadBadge.
 */
package cn.cyrorio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the @me mark of the live info screen when the @me unread count changes.
 */
class PersonLiveInfoAtUnreadReceiver extends BroadcastReceiver {
    final PersonLiveInfoActivity activity;

    PersonLiveInfoAtUnreadReceiver(PersonLiveInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.updateUnreadBadge();
    }
}

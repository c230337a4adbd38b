/*
 * Broadcast receiver bound to FriendsListActivity. Every broadcast it gets, whatever the intent
 * holds, triggers updateRedMark.
 */
package cn.cyrorio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the new-friends mark of the friends list when the new-friend count changes.
 */
class FriendsReceiver extends BroadcastReceiver {
    final FriendsListActivity activity;

    FriendsReceiver(FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is ignored, so the mark is computed by the activity, not taken from the
        // broadcast.
        activity.updateRedMark();
    }
}

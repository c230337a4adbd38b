/*
 * Bound to one UserCenterFragment when created, it forwards every broadcast it gets to that
 * fragment's friends mark refresh.
 */
package cn.cyrorio.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The new friend unread broadcast refreshes the friends mark.
 */
class FriendReceiver extends BroadcastReceiver {

	final UserCenterFragment fragment;

	FriendReceiver(UserCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is never read; any broadcast this receiver is registered for triggers the
		// same refresh.
		fragment.updateFriendsMark();
	}

}

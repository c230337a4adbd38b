/*
 * Bound to one SocialCircleFragment, it forwards every broadcast it gets to that fragment's
 * refresh of the unread marks.
 */
package cn.cyrorio.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * IM and new live info unread broadcasts refresh the tab marks.
 */
class SocialUnreadReceiver extends BroadcastReceiver {

	final SocialCircleFragment fragment;

	SocialUnreadReceiver(SocialCircleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is never read, so every kind of broadcast it receives triggers the same full
		// refresh.
		fragment.updateUnreadMarks();
	}

}

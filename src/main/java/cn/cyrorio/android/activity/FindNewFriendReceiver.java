/*
 * Broadcast receiver that copies a like status changed elsewhere into the user shown on the
 * find-new-friend screen.
 */
package cn.cyrorio.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.cyrorio.android.bean.UserBase;

class FindNewFriendReceiver extends BroadcastReceiver {
    FindNewFriendReceiver(FindNewFriendActivity fa) {
        activity = fa;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("INTENT_ACTION_FIND_NEW_FRIEND")) {
            UserBase likeUser = (UserBase) intent.getSerializableExtra("INTENT_EXTRA_FIND_NEW_FRIEN_USER");
            // Only a user whose id matches the current user is applied; others are ignored. The
            // status is copied first, then the counts and the like buttons are redrawn.
            if (likeUser != null && likeUser.getId() == activity.currentUser.getId()){
            	activity.currentUser.setLikeUserStatus(likeUser.getLikeUserStatus());
        		activity.updateLikeCounts();
               activity.updateLikeButtons();            	
            }              
        }
    }

    final FindNewFriendActivity activity;
}

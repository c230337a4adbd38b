/*
 * Opens the new-friends screen from the friends list on any click; the friends list is not
 * finished and stays behind it.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.view.View;

class FriendsListNewFriendsClickListener implements View.OnClickListener {
    final FriendsListActivity activity;
    FriendsListNewFriendsClickListener(FriendsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NewFriendsActivity.class);
        activity.startActivity(intent);
    }
}

/*
 * Answers the two buttons of the become-friend window using the activity's friendUser field. One
 * opens the person center with that user as an extra; the other starts a RongIM private chat.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;

import cn.cyrorio.android.widget.BecomeFriendWindow;

import io.rong.imkit.RongIM;

/**
 * Actions from the become-friend window. Both act on the user the window was shown for.
 */
class FindNewFriendProfileListener implements BecomeFriendWindow.BecomeFriendListener {
    final FindNewFriendActivity activity;
    FindNewFriendProfileListener(FindNewFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisitPersonCenter() {
        Intent intent = new Intent(activity, PersonCenterActivity.class);
        intent.putExtra("PERSON_CENTER_USER", activity.friendUser);
        activity.startActivity(intent);
    }

    @Override
    public void onStartChat() {
        // RongIM takes the target id as a string, so the numeric user id is converted; the title
        // argument is null.
        RongIM.getInstance().startPrivateChat(activity,
                String.valueOf(activity.friendUser.getId()), null);
    }
}

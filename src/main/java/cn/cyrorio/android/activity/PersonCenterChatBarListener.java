package cn.cyrorio.android.activity;

import cn.cyrorio.android.widget.BecomeFriendWindow;

import io.rong.imkit.RongIM;

/**
 * Listener for the become-friend window in PersonCenterActivity.
 *
 * <p><b>Responsibility:</b>
 * - Handle "start chat" action - launch RongIM private chat
 */
class PersonCenterChatBarListener implements BecomeFriendWindow.BecomeFriendListener {
    final PersonCenterActivity activity;

    PersonCenterChatBarListener(PersonCenterActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty: the window's visit action does nothing inside the person center.
     */
    @Override
    public void onVisitPersonCenter() {
    }

    @Override
    public void onStartChat() {
        // The user id is passed as a string, and the title argument as null.
        RongIM.getInstance().startPrivateChat(
                activity, String.valueOf(activity.user.getId()), null);
    }
}

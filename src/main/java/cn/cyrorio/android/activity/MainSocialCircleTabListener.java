package cn.cyrorio.android.activity;

import cn.cyrorio.android.R;
import cn.cyrorio.android.fragment.SocialCircleFragment;
import cn.cyrorio.android.util.UnreadCountUtil;

/**
 * Listener for social circle tab changes.
 *
 * <p>Handles switching between the LiveInfo and ConversationList tabs.
 *
 * <p><b>Responsibility:</b>
 * - Update the toolbar right button for the selected tab
 * - Update toolbar right button mark visibility based on unread count
 *
 * @see SocialCircleFragment
 * @see UnreadCountUtil
 */
class MainSocialCircleTabListener implements SocialCircleFragment.TabListener {
    final MainUIActivity activity;

    MainSocialCircleTabListener(MainUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(String tag) {
        // Reselecting the current tag is ignored, so the toolbar update and page-view report run
        // once per change.
        if (!activity.liveinfoTabTag.equals(tag)) {
            activity.liveinfoTabTag = tag;
            if (activity.liveinfoTabTag.equals("TAB_LIVEINFO")) {
                activity.toolBar.setRightBtnRightBackground(R.drawable.at_btn_selector);
                // The mark shows only while the @ unread count is above zero.
                if (UnreadCountUtil.liveInfoAtUnread > 0) {
                    activity.toolBar.setRightBtnRightMarkVisible(true);
                } else {
                    activity.toolBar.setRightBtnRightMarkVisible(false);
                }
            } else if (activity.liveinfoTabTag.equals("TAB_CONVERSATIONLIST")) {
                activity.toolBar.setRightBtnRightBackground(R.drawable.friends_list_btn_selector);
                // The conversation list tab never shows the mark.
                activity.toolBar.setRightBtnRightMarkVisible(false);
            }
            // Both tabs report as page 2. A tag matching neither branch is still stored and
            // reported, but the toolbar is left unchanged.
            activity.reportPageView(2);
        }
    }
}

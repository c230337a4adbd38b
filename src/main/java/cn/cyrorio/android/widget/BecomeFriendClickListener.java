/*
 * Routes taps in a BecomeFriendWindow by view id. The background only dismisses. The chat and
 * personal-centre buttons first call the window's listener, if one is set, and then dismiss.
 */
package cn.cyrorio.android.widget;

import android.view.View;

import cn.cyrorio.android.R;

class BecomeFriendClickListener implements View.OnClickListener {
    final BecomeFriendWindow window;

    BecomeFriendClickListener(BecomeFriendWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.become_friend_bg_layout) {
            window.dismiss();
        } else if (v.getId() == R.id.start_chat_btn) {
            // The callback runs before dismiss starts, while the window is still showing.
            if(window.listener != null) window.listener.onStartChat();
            window.dismiss();
        } else if (v.getId() == R.id.visit_person_center_btn) {
            if(window.listener != null) window.listener.onVisitPersonCenter();
            window.dismiss();
        }
    }
}

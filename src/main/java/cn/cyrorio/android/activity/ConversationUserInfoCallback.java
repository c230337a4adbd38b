package cn.cyrorio.android.activity;

import android.net.Uri;

import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserResult;
import cn.cyrorio.android.task.ResultCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * Callback for loading user info in conversation
 */
class ConversationUserInfoCallback implements ResultCallback {
    final ConversationActivity activity;

    ConversationUserInfoCallback(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object result) {
        if ("getUserById".equals(method)) {
            UserResult userResult = (UserResult) result;
            // Only an OK result that carries a user changes anything. Otherwise the title and the
            // IM cache keep their previous values.
            if (userResult != null && userResult.getCode() != null && userResult.getCode().equals("OK")) {
                if (userResult.getResult() != null) {
                    User user = userResult.getResult();
                    activity.toolBar.setCenterTitleText(user.getNickName());
                    CyroRio.getInstance().getUserDao().saveUser(user);
                    // The IM user info takes the id as a string, the nickname and the head photo
                    // URI (none without a head photo), so the conversation shows the current name and avatar.
                    UserInfo userInfo = new UserInfo(String.valueOf(user.getId()), user.getNickName(),
                            user.getHeadPhoto() == null ? null : Uri.parse(user.getHeadPhoto()));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            }
        }
    }
}

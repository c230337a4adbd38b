/*
 * Routes clicks on the find-new-friend screen by comparing the clicked view's id with the
 * activity's not-like button, like button and head layout. Like and not-like play the head
 * animation, then either send a like change for the current user or just move on to the next user,
 * and finally record an analytics event and call ToastHelper. Clicking the head opens the person
 * center for the current user.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.ToastHelper;

import com.umeng.analytics.MobclickAgent;

class FindNewFriendActionListener implements View.OnClickListener {
    final FindNewFriendActivity activity;
    FindNewFriendActionListener(FindNewFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Every branch reads currentUser, so all clicks are ignored until a user has been shown.
        if (activity.currentUser != null) {
            if (view.getId() == activity.notLikeButton.getId()) {
                LogUtils.logDebug("CyroRio", "click notlike");

                activity.startHeadAnimation(false);
                // 重复操作时直接跳转到下一个用户
                if ("1".equals(activity.currentUser
                        .getLikeUserStatus()) && activity.currentUser != null) {
                    // inputLikeUser, toggleLike and applyLikeChange run in this order with the
                    // current user's id. This branch does not call showNextUser itself;
                    // FindNewFriendCallback calls it when an "inputLikeUser" result comes back OK.
                    activity.inputLikeUser(activity.currentUser.getId());
                    activity.toggleLike();
                    activity.applyLikeChange();
                } else {
                    activity.showNextUser();
                }
                MobclickAgent.onEvent(activity, "face_not_like");
                ToastHelper.show("btn_user_not_like");
            } else if (view.getId() == activity.likeButton.getId()) {
                LogUtils.logDebug("CyroRio", "click like");
                activity.startHeadAnimation(true);
                // 当前状态为未喜欢时才请求服务， 然后显示下一个用户
                // 重复操作时直接跳转到下一个用户
                if ("0".equals(activity.currentUser
                        .getLikeUserStatus())
                        && activity.currentUser != null) {
                	// A like is sent only while remainLikeCount is above zero. At zero the same
                	// user stays on screen and a toast says the likes are used up.
                	if (activity.remainLikeCount>0) {
						activity.inputLikeUser(activity.currentUser.getId());
						activity.toggleLike();
						activity.applyLikeChange();
					}else{
						Toast.makeText(activity, "赞数已用完", Toast.LENGTH_SHORT)
                    	.show();
					}
                    
                } else {
                    activity.showNextUser();
                }
                MobclickAgent.onEvent(activity, "face_like");
                ToastHelper.show("btn_user_like");
            } else if (view.getId() == activity.headLayout.getId()) {
                // The whole current user object is passed as the "PERSON_CENTER_USER" extra.
                Intent intent = new Intent(activity, PersonCenterActivity.class);
                intent.putExtra("PERSON_CENTER_USER",
                        activity.currentUser);
                activity.startActivity(intent);
            }
        }

    }
}

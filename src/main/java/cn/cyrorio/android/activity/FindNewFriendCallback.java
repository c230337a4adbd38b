/*
 * Handles server results for the find-new-friend screen, dispatching on the method name.
 * "initMobileInfo" stores the remaining like count in UserPrefs and refreshes the counts on
 * screen. "getUserListRandom" clears the loadingUsers flag, queues the returned users, saves them
 * through the user DAO and shows the next one, or marks that there are no more users when the list
 * is empty. "inputLikeUser" may open the become-friend window and then advances to the next user,
 * or shows a toast when the like limit is reached.
 */
package cn.cyrorio.android.activity;

import android.widget.Toast;

import cn.cyrorio.android.bean.LikeUserData;
import cn.cyrorio.android.bean.LikeUserResult;
import cn.cyrorio.android.bean.MobileInfoResult;
import cn.cyrorio.android.bean.UserBase;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;
import cn.cyrorio.android.util.UserPrefs;

import java.util.List;

class FindNewFriendCallback implements ResultCallback {
    final FindNewFriendActivity activity;
    FindNewFriendCallback(FindNewFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object result) {
        if ("initMobileInfo".equals(method)) {
            MobileInfoResult mir = (MobileInfoResult) result;
            // All four checks must pass; otherwise the stored like count is left as it was.
            if (mir != null && mir.getCode() != null
                    && mir.getCode().equals("OK") && mir.getResult() != null) {
                int likeCount = mir.getResult().getUserLikeCount();
                UserPrefs.updateUserLikeCount(activity, likeCount);
                activity.updateLikeCounts();
            }
        } else if ("getUserListRandom".equals(method)) {
            // The flag is cleared before the result is checked, so it is reset on success, on an
            // empty list and on failure alike.
            activity.loadingUsers = false;
            UserListResult listResult = (UserListResult) result;
            if (listResult != null) {
                List<UserBase> listUsers = listResult.getResult();
                if (listUsers != null) {
                    if (listUsers.size() > 0) {
                        // New users are appended, so users still queued from earlier pages stay
                        // ahead of them.
                        activity.userList.addAll(listUsers);
                        // Cache images of the new users
                        CyroRio.getInstance().getUserDao()
                                .saveUsers(listUsers);
                        activity.showNextUser();
                    }
                    // An empty page sets hasMore to false and shows no user. A null list shows a
                    // load-failure toast instead and leaves hasMore unchanged.
                    if (listUsers.size() == 0) {
                        activity.hasMore = false;
                    }
                } else {
                    ToastUtil.showLoadFailed(activity);
                }
            } else {
                ToastUtil.showConnectFailed(activity);
            }
        } else if ("inputLikeUser".equals(method)) {
            LikeUserResult likeResult = (LikeUserResult) result;
            if (likeResult != null) {
                if (likeResult.getCode() != null) {
                    if (likeResult.getCode().equals("OK")) {
                        // 如果互相喜欢，弹出分享界面
                        if (likeResult.getResult() != null){
                        	LikeUserData data=likeResult.getResult();
                        	if (data != null) {
								// A mutual like opens the become-friend window before moving to the
								// next user.
								if (data.isUserLikeUserStatus()) {
									activity.showBecomeFriendWindow();
								}
							}
                        	
                        }
                           
                        // 评价完成后显示下一个界面
                        activity.showNextUser();
                    }
                    else if(likeResult.getMsg() != null && likeResult.getMsg().contains("like_count_limit")){
                    	Toast.makeText(activity, "赞数已用完", Toast.LENGTH_SHORT)
                    	.show();
                    }
                }

            } else {
                ToastUtil.showConnectFailed(activity);
            }

        }
    }
}

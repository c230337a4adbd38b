/*
 * Declares the callback-based user calls: school and college lists, invite code checks, profile
 * lookup and update, likes, friend lists and counts, device info, the IM token and customer
 * service info. uploadUserAction takes no ResultCallback, so it cannot report back.
 */
package cn.cyrorio.android.api;

import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.task.ResultCallback;

public interface UserService {
    void getSchoolList(ResultCallback callback);

    void checkInviteCode(ResultCallback callback, String inviteCode);

    void logout(ResultCallback callback);

    void getUserById(ResultCallback callback, int id);

    void updateUser(ResultCallback callback, User user);

    void inputLikeUser(ResultCallback callback, int userId);

    void getUserListRandom(ResultCallback callback, int pageNum, int pageSize);

    void getFriends(ResultCallback callback);

    void initMobileInfo(ResultCallback callback);

    void getNewFriends(ResultCallback callback);

    void getNewFriendCount(ResultCallback callback);

    void getUserLikeMeCount(ResultCallback callback);

    void getUserILike(ResultCallback callback, int pageNum, int pageSize);

    void getCollegeList(ResultCallback callback, int schoolId);

    /**
     * The implementation sends portraitUri under another name, photoUri.
     */
    void getIMToken(ResultCallback callback, String userId, String userName, String portraitUri);

    void uploadUserAction(String type);

    void getCustomServiceInfo(ResultCallback callback);
}

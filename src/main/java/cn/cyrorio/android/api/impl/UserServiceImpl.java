/*
 * Wraps each user call in a one-shot ApiRequest typed by its reply class and sends it, mostly with
 * getWithQuery. updateUser and getIMToken go through postForm instead. Calls without parameters
 * pass null for the map, except getCustomServiceInfo, which passes an empty map. uploadUserAction
 * builds its ApiRequest with a null callback, since its interface method takes none.
 */
package cn.cyrorio.android.api.impl;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.api.UserService;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.BasicResult;
import cn.cyrorio.android.bean.CollegeListResult;
import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.LikeUserResult;
import cn.cyrorio.android.bean.MobileInfoResult;
import cn.cyrorio.android.bean.SchoolListResult;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserListResult;
import cn.cyrorio.android.bean.UserResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class UserServiceImpl implements UserService {
    @Override
    public void getSchoolList(ResultCallback callback) {
        ApiRequest<SchoolListResult> apiRequest = new ApiRequest<SchoolListResult>(callback, SchoolListResult.class);
        apiRequest.getWithQuery("getSchoolList", null);
    }

    @Override
    public void checkInviteCode(ResultCallback callback, String inviteCode) {
        ApiRequest<BaseResult> apiRequest = new ApiRequest<BaseResult>(callback, BaseResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // The code is put in as given; unlike the exam search keywords, it is not URL-encoded
        // here.
        params.put("inviteCode", inviteCode);
        apiRequest.getWithQuery("checkInviteCode", params);
    }

    @Override
    public void logout(ResultCallback callback) {
        ApiRequest<BaseResult> apiRequest = new ApiRequest<BaseResult>(null, BaseResult.class);
        apiRequest.getWithQuery("logout", null);
    }

    @Override
    public void getUserById(ResultCallback callback, int id) {
        ApiRequest<UserResult> apiRequest = new ApiRequest<UserResult>(callback, UserResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // The id is sent under the key userId.
        params.put("userId", id);
        apiRequest.getWithQuery("getUserById", params);
    }

    @Override
    public void updateUser(ResultCallback callback, User user) {
        ApiRequest<UserResult> apiRequest = new ApiRequest<UserResult>(callback, UserResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // The whole User object is sent through postForm, like the other object-carrying calls. The
        // reply is parsed as a UserResult.
        params.put("user", user);
        apiRequest.postForm("updateUser", params);
    }

    @Override
    public void inputLikeUser(ResultCallback callback, int likeUserId) {
        // Liking a user parses the reply as LikeUserResult rather than BaseResult.
        ApiRequest<LikeUserResult> apiRequest = new ApiRequest<LikeUserResult>(callback, LikeUserResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("likeUserId", likeUserId);
        apiRequest.getWithQuery("inputLikeUser", params);

    }

    @Override
    public void getUserListRandom(ResultCallback callback, int pageNum, int pageSize) {
        ApiRequest<UserListResult> apiRequest = new ApiRequest<UserListResult>(callback, UserListResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiRequest.getWithQuery("getUserListRandom", params);
    }

    @Override
    public void getFriends(ResultCallback callback) {
        ApiRequest<UserListResult> apiRequest = new ApiRequest<UserListResult>(callback, UserListResult.class);
        apiRequest.getWithQuery("getFriends", null);
    }

    @Override
    public void getCollegeList(ResultCallback callback, int schoolId) {
        ApiRequest<CollegeListResult> apiRequest = new ApiRequest<CollegeListResult>(callback, CollegeListResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // schoolId selects the school whose colleges are listed.
        params.put("schoolId", schoolId);
        apiRequest.getWithQuery("getCollegeList", params);
    }

    @Override
    public void initMobileInfo(ResultCallback callback) {
        ApiRequest<MobileInfoResult> apiRequest = new ApiRequest<MobileInfoResult>(callback, MobileInfoResult.class);
        // Takes no parameters, so null is passed for the map. The reply parses as
        // MobileInfoResult.
        apiRequest.getWithQuery("initMobileInfo", null);
    }

    @Override
    public void getNewFriends(ResultCallback callback) {
        // New friends come back as the same UserListResult that getFriends and getUserILike use.
        ApiRequest<UserListResult> apiRequest = new ApiRequest<UserListResult>(callback, UserListResult.class);
        apiRequest.getWithQuery("getNewFriends", null);
    }

    @Override
    public void getUserLikeMeCount(ResultCallback callback) {
        ApiRequest<CountResult> apiRequest = new ApiRequest<CountResult>(callback, CountResult.class);
        // The count of users who like the current user parses as CountResult, like
        // getNewFriendCount.
        apiRequest.getWithQuery("getUserLikeMeCount", null);
    }

    @Override
    public void getUserILike(ResultCallback callback, int pageNum, int pageSize) {
        ApiRequest<UserListResult> apiRequest = new ApiRequest<UserListResult>(callback, UserListResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiRequest.getWithQuery("getUserILike", params);
    }

    @Override
    public void getNewFriendCount(ResultCallback callback) {
        ApiRequest<CountResult> apiRequest = new ApiRequest<CountResult>(callback, CountResult.class);
        apiRequest.getWithQuery("getNewFriendCount", null);
    }

    @Override
    public void getIMToken(ResultCallback callback, String userId, String userName, String photoUri) {
        // The token arrives as a BasicResult, the same type whose result string getNonce reads.
        ApiRequest<BasicResult> apiRequest = new ApiRequest<BasicResult>(callback, BasicResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("userName", userName);
        params.put("photoUri", photoUri);
        // The interface's portraitUri is sent as photoUri, and this endpoint sits under the IM/
        // path.
        apiRequest.postForm("IM/getIMToken", params);
    }

    @Override
    public void uploadUserAction(String type) {
        // A null callback is passed because the method has no caller to report to.
        ApiRequest<BaseResult> apiRequest = new ApiRequest<BaseResult>(null, BaseResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("actionType", type);
        // Each action is tagged with the app version from AppUtils and the fixed platform
        // "android".
        params.put("version", AppUtils.getAppVersionName(CyroRio.getInstance()));
        params.put("clientPlatform", "android");
        apiRequest.getWithQuery("uploadUserAction", params);
    }

    @Override
    public void getCustomServiceInfo(ResultCallback callback) {
        ApiRequest<UserResult> apiRequest = new ApiRequest<UserResult>(callback, UserResult.class);
        // Passes an empty map rather than null, the only call here without parameters that does
        // so. The reply parses as UserResult.
        apiRequest.getWithQuery("getCustomServiceInfo", new HashMap<String, Object>());
    }
}

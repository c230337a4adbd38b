/*
 * Sends each live-info call through a fresh ApiRequest whose class argument names the reply type.
 * For example, adding a post and both status counts parse as CountResult, the list as
 * LiveInfoListResult and a single item as LiveInfoResult. Reads and deletes go through
 * getWithQuery with a small map. getLiveInfoList alone passes a request tag. No state is kept
 * between calls.
 */
package cn.cyrorio.android.api.impl;

import cn.cyrorio.android.api.LiveInfoService;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.CommentResult;
import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.LiveInfoCommentParam;
import cn.cyrorio.android.bean.LiveInfoCommentResult;
import cn.cyrorio.android.bean.LiveInfoListResult;
import cn.cyrorio.android.bean.LiveInfoParam;
import cn.cyrorio.android.bean.LiveInfoResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls that send a whole param object use postForm rather than getWithQuery. The object goes
 * into the map whole, and ApiRequest decides how it is encoded.
 */
public class LiveInfoServiceImpl implements LiveInfoService {

    @Override
    public void inputLiveInfo(ResultCallback callback, LiveInfoParam liveInfo) {
        ApiRequest<CountResult> apiRequest = new ApiRequest<CountResult>(callback, CountResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // The new post goes in under the key liveInfo, and the reply to adding it is parsed as a
        // CountResult.
        params.put("liveInfo", liveInfo);
        apiRequest.postForm("inputLiveInfo", params);
    }

    @Override
    public void getLiveInfoList(ResultCallback callback, Integer userId, String mode, int pageNum, int pageSize, String requestTag) {
        ApiRequest<LiveInfoListResult> apiRequest = new ApiRequest<LiveInfoListResult>(callback, LiveInfoListResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // mode and userId are put even when null, so no filter is dropped here, unlike the
        // optional filters of getNewsList.
        params.put("mode", mode);
        params.put("userId", userId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiRequest.getWithQuery("getLiveInfoList", params, requestTag);
    }

    @Override
    public void clickLikeLiveInfo(ResultCallback callback, int id, int userId, String username) {
        ApiRequest<BaseResult> apiRequest = new ApiRequest<BaseResult>(callback, BaseResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // Uses the same id, likedUserId and likedUserName keys as the news like call.
        params.put("id", id);
        params.put("likedUserId", userId);
        params.put("likedUserName", username);
        apiRequest.getWithQuery("clickLikeLiveInfo", params);
    }

    @Override
    public void deleteLiveInfo(ResultCallback callback, int id) {
        ApiRequest<BaseResult> apiRequest = new ApiRequest<BaseResult>(callback, BaseResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        apiRequest.getWithQuery("deleteLiveInfo", params);
    }

    @Override
    public void inputLiveInfoComment(ResultCallback callback, LiveInfoCommentParam liveInfoComment) {
        // Adding a comment answers with a CommentResult. Like inputLiveInfo, it carries the whole
        // object through postForm.
        ApiRequest<CommentResult> apiRequest = new ApiRequest<CommentResult>(callback, CommentResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("liveInfoComment", liveInfoComment);
        apiRequest.postForm("inputLiveInfoComment", params);
    }

    @Override
    public void deleteLiveInfoComment(ResultCallback callback, int id) {
        ApiRequest<BaseResult> apiRequest = new ApiRequest<BaseResult>(callback, BaseResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // Comment deletion sends only the comment id. Unlike deleteNewsComment, no user id is
        // added from UserPrefs.
        params.put("id", id);
        apiRequest.getWithQuery("deleteLiveInfoComment", params);

    }

    @Override
    public void getRelativeLiveInfoComment(ResultCallback callback, int pageNum, int pageSize, Integer isRead) {
        ApiRequest<LiveInfoCommentResult> apiRequest = new ApiRequest<LiveInfoCommentResult>(callback, LiveInfoCommentResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // Replies parse as LiveInfoCommentResult, not the CommentResult that inputLiveInfoComment
        // uses.
        params.put("isRead", isRead);
        apiRequest.getWithQuery("getRelativeLiveInfoComment", params);
    }

    @Override
    public void getLiveInfoCommentNoReadCount(ResultCallback callback) {
        ApiRequest<CountResult> apiRequest = new ApiRequest<CountResult>(callback, CountResult.class);
        // The unread count takes no parameters, so null is passed for the map.
        apiRequest.getWithQuery("getLiveInfoCommentNoReadCount", null);
    }

    @Override
    public void getLiveInfo(ResultCallback callback, int id) {
        ApiRequest<LiveInfoResult> apiRequest = new ApiRequest<LiveInfoResult>(callback, LiveInfoResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        apiRequest.getWithQuery("getLiveInfo", params);
    }

    @Override
    public void getNewLiveInfoStatus(ResultCallback callback) {
        ApiRequest<CountResult> apiRequest = new ApiRequest<CountResult>(callback, CountResult.class);
        // The new-post status is parsed as a CountResult, so it arrives as a count.
        apiRequest.getWithQuery("getNewLiveInfoStatus", null);
    }
}

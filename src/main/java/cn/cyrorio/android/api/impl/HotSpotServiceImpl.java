/*
 * Builds each news call as a one-shot ApiRequest typed to its reply class, fills a parameter map
 * and sends it with getWithQuery. inputNewsComment is the exception and posts the comment object
 * with postForm. The result reaches the caller through the ResultCallback handed to ApiRequest.
 * Only getNewsList passes a request tag. deleteNewsComment adds the stored user's id itself rather
 * than taking it from the caller.
 */
package cn.cyrorio.android.api.impl;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.api.HotSpotService;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.bean.HotSpotCommentResult;
import cn.cyrorio.android.bean.HotSpotContentResult;
import cn.cyrorio.android.bean.HotSpotListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.UserPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HotSpotServiceImpl implements HotSpotService {
    @Override
    public void getNewsList(ResultCallback callback, int pageNum, int pageSize, String newsType, Integer userId, String requestTag) {
        ApiRequest<HotSpotListResult> apiRequest = new ApiRequest<HotSpotListResult>(callback, HotSpotListResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // The filters are left out of the map rather than mapped to null. This differs from
        // getRelativeNewsComment, which puts isRead even when it is null.
        if (newsType != null) {
            params.put("newsType", newsType);
        }
        if (userId != null) {
            params.put("userId", userId);
        }
        apiRequest.getWithQuery("getNewsList", params, requestTag);
    }

    @Override
    public void getNewsContent(ResultCallback callback, int id) {
        ApiRequest<HotSpotContentResult> apiRequest = new ApiRequest<HotSpotContentResult>(callback, HotSpotContentResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        // Content is the only call here sent to a path with a prefix, "1.1/".
        apiRequest.getWithQuery("1.1/getNewsContent", params);
    }

    @Override
    public void clickLikeNews(ResultCallback callback, int id, int likedUserId, String likedUserName) {
        ApiRequest<BaseResult> apiRequest = new ApiRequest<BaseResult>(callback, BaseResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("likedUserId", likedUserId);
        params.put("likedUserName", likedUserName);
        apiRequest.getWithQuery("clickLikeNews", params);
    }

    @Override
    public void getNewsComments(ResultCallback callback, int newsId, int pageNum, int pageSize) {
        ApiRequest<HotSpotCommentResult> apiRequest = new ApiRequest<HotSpotCommentResult>(callback, HotSpotCommentResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("newsId", newsId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiRequest.getWithQuery("getNewsComments", params);
    }

    @Override
    public void inputNewsComment(ResultCallback callback, HotSpotCommentParam newsComment) {
        ApiRequest<CountResult> apiRequest = new ApiRequest<CountResult>(callback, CountResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("newsComment", newsComment);
        // The comment object is sent whole through postForm, and the reply is a CountResult.
        apiRequest.postForm("inputNewsComment", params);
    }

    @Override
    public void clickLikeNewsComment(ResultCallback callback, int commentId, int newsId, int userId, String username) {
        ApiRequest<BaseResult> apiRequest = new ApiRequest<BaseResult>(callback, BaseResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // Uses the same liked-user keys as clickLikeNews, plus both the comment id and the id of
        // its news item.
        params.put("likedUserId", userId);
        params.put("likedUserName", username);
        params.put("commentId", commentId);
        params.put("newsId", newsId);
        apiRequest.getWithQuery("clickLikeNewsComment", params);
    }

    @Override
    public void deleteNewsComment(ResultCallback callback, int commentId) {
        ApiRequest<BaseResult> apiRequest = new ApiRequest<BaseResult>(callback, BaseResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // The user id comes from UserPrefs, so the request names whoever is stored as signed in,
        // not a caller-chosen user.
        params.put("userId", UserPrefs.getUserId(CyroRio.getInstance()));
        params.put("id", commentId);
        apiRequest.getWithQuery("deleteNewsComment", params);
    }

    @Override
    public void searchNews(ResultCallback callback, String keywords, int pageNum, int pageSize) {
        ApiRequest<HotSpotListResult> apiRequest = new ApiRequest<HotSpotListResult>(callback, HotSpotListResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            // keywords must be non-null, since encode throws on null and only
            // UnsupportedEncodingException is caught. UTF-8 is a charset every Java platform must
            // support, so that catch does not run in practice.
            keywords = URLEncoder.encode(keywords, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("keyword", keywords);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // The search endpoint is getNewsByKeyword, and its reply parses into the same
        // HotSpotListResult as getNewsList.
        apiRequest.getWithQuery("getNewsByKeyword", params);
    }

    @Override
    public void getRelativeNewsComment(ResultCallback callback, int pageNum, int pageSize, Integer isRead) {
        ApiRequest<HotSpotCommentResult> apiRequest = new ApiRequest<HotSpotCommentResult>(callback, HotSpotCommentResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // isRead goes into the map even when null; how a null value is sent is up to ApiRequest.
        params.put("isRead", isRead);
        apiRequest.getWithQuery("getRelativeNewsComment", params);
    }

    @Override
    public void getNewsCommentNoReadCount(ResultCallback callback) {
        ApiRequest<CountResult> apiRequest = new ApiRequest<CountResult>(callback, CountResult.class);
        // There are no parameters, so null is passed instead of a map.
        apiRequest.getWithQuery("getNewsCommentNoReadCount", null);
    }


}

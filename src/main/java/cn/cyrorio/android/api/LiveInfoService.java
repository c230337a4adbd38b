package cn.cyrorio.android.api;

import cn.cyrorio.android.bean.LiveInfoCommentParam;
import cn.cyrorio.android.bean.LiveInfoParam;
import cn.cyrorio.android.task.ResultCallback;

/**
 * Each method reports through its ResultCallback. userId in getLiveInfoList and isRead in
 * getRelativeLiveInfoComment are boxed so that null can be passed. getLiveInfoList's requestTag is
 * the tag it is cancelled by.
 */
public interface LiveInfoService {
    void inputLiveInfo(ResultCallback callback, LiveInfoParam liveInfo);

    void getLiveInfoList(ResultCallback callback, Integer userId, String mode, int pageNum, int pageSize, String requestTag);

    void clickLikeLiveInfo(ResultCallback callback, int id, int userId, String username);

    void deleteLiveInfo(ResultCallback callback, int id);

    void inputLiveInfoComment(ResultCallback callback, LiveInfoCommentParam liveInfoComment);

    void deleteLiveInfoComment(ResultCallback callback, int id);

    void getRelativeLiveInfoComment(ResultCallback callback, int pageNum, int pageSize, Integer isRead);

    void getLiveInfoCommentNoReadCount(ResultCallback callback);

    void getLiveInfo(ResultCallback callback, int id);

    void getNewLiveInfoStatus(ResultCallback callback);
}

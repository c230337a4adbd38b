package cn.cyrorio.android.api;

import cn.cyrorio.android.bean.HotSpotCommentParam;
import cn.cyrorio.android.task.ResultCallback;

/**
 * Callback-based news API. In getNewsList a null newsType or userId leaves that filter out of the
 * request, and requestTag is the tag it is cancelled by. isRead in getRelativeNewsComment may also
 * be null.
 */
public interface HotSpotService {

    void getNewsList(ResultCallback callback, int pageNum, int pageSize, String newsType, Integer userId, String requestTag);

    void getNewsContent(ResultCallback callback, int id);

    void clickLikeNews(ResultCallback callback, int newsId, int userId, String username);

    void getNewsComments(ResultCallback callback, int newsId, int pageNum, int pageSize);

    void inputNewsComment(ResultCallback callback, HotSpotCommentParam newsComment);

    void clickLikeNewsComment(ResultCallback callback, int commentId, int newsId, int userId, String username);

    void deleteNewsComment(ResultCallback callback, int id);

    void searchNews(ResultCallback callback, String key, int pageNum, int pageSize);

    void getRelativeNewsComment(ResultCallback callback, int pageNum, int pageSize, Integer isRead);

    void getNewsCommentNoReadCount(ResultCallback callback);

}

/*
 * Maps each exam call onto a one-shot ApiRequest. The method fills a parameter map, names the
 * endpoint and the class the reply is parsed into, and hands both to getWithQuery, which reports
 * to the caller's ResultCallback. List, search and collection calls parse into DocumentListResult,
 * while collecting and counting downloads parse into BaseResult. No state is kept between calls.
 */
package cn.cyrorio.android.api.impl;

import cn.cyrorio.android.api.ExamService;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.DocumentListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ExamServiceImpl implements ExamService {
    @Override
    public void getExamList(ResultCallback callback, int pageNum, int pageSize) {
        ApiRequest<DocumentListResult> apiRequest = new ApiRequest<DocumentListResult>(callback, DocumentListResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiRequest.getWithQuery("getExamList", params);
    }

    @Override
    public void searchExam(ResultCallback callback, String keywords, int pageNum, int pageSize) {
        ApiRequest<DocumentListResult> apiRequest = new ApiRequest<DocumentListResult>(callback, DocumentListResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            // Keywords are URL-encoded before going into the map, so "a b" becomes "a+b". keywords
            // must be non-null, because encode throws on null and only
            // UnsupportedEncodingException is caught.
            keywords = URLEncoder.encode(keywords, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("keyword", keywords);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        apiRequest.getWithQuery("searchByKeyword", params);
    }

    @Override
    public void collectExam(ResultCallback callback, int id) {
        ApiRequest<BaseResult> apiRequest = new ApiRequest<BaseResult>(callback, BaseResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // The exam id is sent under the key collectExamId, not id.
        params.put("collectExamId", id);
        apiRequest.getWithQuery("collectExam", params);
    }

    @Override
    public void getExamCollection(ResultCallback callback, String keyword, int pageNum, int pageSize) {
        ApiRequest<DocumentListResult> apiRequest = new ApiRequest<DocumentListResult>(callback, DocumentListResult.class);
        // A null keyword skips encoding but is still put in the map as null, so how it is sent is
        // left to ApiRequest.
        if (keyword != null) {
            try {
                keyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);
        apiRequest.getWithQuery("getExamCollection", params);
    }


    @Override
    public void uploadExamDownloadCount(ResultCallback callback, int examId) {
        ApiRequest<BaseResult> apiRequest = new ApiRequest<BaseResult>(callback, BaseResult.class);
        Map<String, Object> params = new HashMap<String, Object>();
        // The download count is sent under examId, the interface's id renamed.
        params.put("examId", examId);
        apiRequest.getWithQuery("uploadExamDownloadCount", params);
    }
}

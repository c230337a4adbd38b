/*
 * Declares exam calls for paging, searching, collecting and counting downloads. Each reports
 * through its ResultCallback rather than returning a value.
 */
package cn.cyrorio.android.api;

import cn.cyrorio.android.task.ResultCallback;

public interface ExamService {
    void getExamList(ResultCallback callback, int pageNum, int pageSize);

    void searchExam(ResultCallback callback, String keyword, int pageNum, int pageSize);

    void collectExam(ResultCallback callback, int id);

    void getExamCollection(ResultCallback callback, String keyword, int pageNum, int pageSize);

    void uploadExamDownloadCount(ResultCallback callback, int id);
}

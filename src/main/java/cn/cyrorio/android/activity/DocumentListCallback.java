/*
 * Applies results of the document-list job to the document screen and saves the returned documents
 * through the DAO. It then replaces or appends adapter items according to the activity's
 * loadingMore flag, which the refresh listener sets before each load. Page size sets the pull
 * mode: a full page of 10 allows both directions, and a shorter page allows only pull-down
 * refresh.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.bean.Document;
import cn.cyrorio.android.bean.DocumentListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

class DocumentListCallback implements ResultCallback {
    final DocumentActivity activity;
    DocumentListCallback(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String jobName, Object result) {
        if ("getExamList".equals(jobName)) {
            // This runs before the result is checked, so the refresh indicator also stops on
            // failure.
            activity.listView.onRefreshComplete();

            DocumentListResult listResult = (DocumentListResult) result;
            if (listResult != null) {
                List<Document> papers = listResult.getResult();

                if (papers != null) {
                    CyroRio.getInstance().getDocumentDao().saveDocuments(papers);

                    // loadingMore false means a pull-down refresh that replaces the list; true means
                    // append.
                    if (activity.loadingMore == false) {
                        // An empty refresh page keeps the current items instead of clearing the
                        // list.
                        if (papers.size() > 0) {
                            activity.adapter.setItems(papers);
                            if (papers.size() == 10) {
                                activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    } else {
                        if (activity.loadingMore == true && papers.size() > 0) {
                            activity.adapter.addItems(papers);
                            activity.adapter.notifyDataSetChanged();
                        }
                    }

                    if (papers.size() < 10) {
                        activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            } else {
                // Only a null result shows the connection-failed toast; a result whose list is
                // null is ignored without notice.
                ToastUtil.showConnectFailed(activity);
            }
        }
    }
}

/*
 * Handles results of the collection-list job for the collected-documents screen. It marks each
 * returned document as collected and stores the batch through the document DAO. It then replaces
 * or appends adapter items according to the activity's loadingMore flag, which the search and
 * refresh listeners set before each load. Page size, 10 items, sets the pull mode, an empty
 * replacement page shows the empty text, and the activity's cache is saved at the end.
 */
package cn.cyrorio.android.activity;

import android.view.View;

import cn.cyrorio.android.bean.Document;
import cn.cyrorio.android.bean.DocumentListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

class DocumentCollectCallback implements ResultCallback {
    final DocumentCollectActivity activity;
    DocumentCollectCallback(DocumentCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String jobName, Object result) {
        // Results for other job names are ignored entirely, including stopping the refresh
        // indicator.
        if ("getExamCollection".equals(jobName)) {
            // This runs before the null check, so the refresh indicator stops even when the
            // request failed.
            activity.listView.onRefreshComplete();

            DocumentListResult listResult = (DocumentListResult) result;
            if (listResult != null) {
                List<Document> papers = listResult.getResult();

                if (papers != null) {
                    for (Document document : papers) {
                        // The status is set before saving, so the stored copies carry the
                        // collected flag.
                        document.setCollectStatus("1");
                    }

                    CyroRio.getInstance().getDocumentDao().saveDocuments(papers);

                    if (activity.loadingMore == false) {
                        if (papers.size() >= 0) {
                            activity.adapter.setItems(papers);
                            // A full page of 10 means more may follow, so only pulling from the
                            // end, to load more, is enabled.
                            if (papers.size() == 10) {
                                activity.listView
                                        .setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                            if (papers.size() == 0) {
                                activity.emptyTextView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (activity.loadingMore == true && papers.size() > 0) {
                            activity.adapter.addItems(papers);
                            activity.adapter.notifyDataSetChanged();
                        }
                    }

                    // Fewer than 10 items, for example 7, marks the last page and turns pulling
                    // off, whether the page replaced or extended the list.
                    if (papers.size() < 10) {
                        activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }

                    activity.saveCache();
                }
            } else {
                // Only a null result shows the connection-failed toast; a result whose list is
                // null changes nothing.
                ToastUtil.showConnectFailed(activity);
            }
        }
    }

}

/*
 * Keyword search over documents. The layout provides a back button, a search field and button, a
 * pull-to-refresh result list and a not-found hint. Clicks, the keyboard action and list refreshes
 * each go to a listener class built with this activity. The fields are package-visible and
 * searchPage is a package-level final method, so those listener classes in the same package can
 * use them. searchPage sends the current keyword and a page number to the document service with a
 * page size of 10, and results arrive at searchListener. onStop cancels requests tagged
 * "searchByKeyword".
 */
package cn.cyrorio.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.DocumentAdapter;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SearchDocumentActivity extends MyFragmentActivity
{
    ImageView backButton; // 返回按钮
    EditText searchEdit; // 输入控件
    TextView searchButton; // 搜索按钮
    PullToRefreshListView resultList; // 结果列表
    TextView notFoundText; // 未找到提示
    DocumentAdapter documentAdapter; // 文档列表适配器
    String keyword; // 待搜索关键字
    InputMethodManager inputMethodManager; // 输入法管理
    boolean loadingMore; // 是否在加载下一页
    /**
     * One task callback is kept for the whole page, so every searched page reports to the same
     * object.
     */
    private ResultCallback searchListener = new SearchDocumentTaskListener(this);

    /**
     * The back button and the search button share this one listener.
     */
    private View.OnClickListener clickListener = new SearchDocumentClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 设置布局文件
        setContentView(R.layout.search_activity);

        // 初始化控件
        backButton = (ImageView) findViewById(R.id.left_btn);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchButton = (TextView) findViewById(R.id.search_btn);
        resultList = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        notFoundText = (TextView) findViewById(R.id.search_not_found_textview);

        // The not-found hint is hidden when the page opens.
        notFoundText.setVisibility(View.GONE);
        backButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);

        // 获取输入法管理
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit.setOnEditorActionListener(new SearchDocumentEditorActionListener(this));

        // 初始化列表
        resultList.setMode(PullToRefreshBase.Mode.DISABLED);
        documentAdapter = new DocumentAdapter(this);
        // Starts the adapter with an empty list, so the result list has items to bind before the
        // first search.
        documentAdapter.setItems(new ArrayList());
        resultList.setAdapter(documentAdapter);
        resultList.setOnRefreshListener(new SearchDocumentRefreshListener(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 友盟统计，进入搜索页
        ToastHelper.show("page_document_search");
    }

    /**
     * 加载某一页
     *
     * @param page 页码
     */
    final void searchPage(int page)
    {
        // The page size is fixed at 10. The keyword field is read at call time and is still null
        // if nothing has set it.
        CyroRio.getInstance().getDocumentService().searchExam(searchListener, keyword, page, 10);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Cancels pending searches once the page is hidden; a cancelled page is not requested
        // again by this class.
        CyroRio.getInstance().cancelRequests("searchByKeyword");
    }
}

/*
 * Lists the user's collected exam documents, with a search bar placed as the list header. On
 * creation it shows the cached collection for a null keyword, then requests page 0 with no
 * keyword. Typing and the search button are routed to listener objects that receive this activity.
 * Requests go through one lazily built loader whose results are reported to CollectListCallback.
 * The shared state is the adapter rows plus the keyword and searching fields;
 * saveCachedCollections stores the rows under the current keyword, and onStop cancels pending
 * "getExamCollection" requests.
 */
package cn.cyrorio.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.adapter.DocumentListAdapter;
import cn.cyrorio.android.bean.DocumentListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.ResultCache;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 试回档收藏
 */
public class DocumentCollectActivity extends MyFragmentActivity {

    // ToolBar
    private CustomToolBar toolBar;

    // 使用下拉刷新
    PullToRefreshListView listView;

    // 查找不到文档的文字提示
    TextView notFoundText;

    // 试回档列表适配器
    DocumentListAdapter adapter;

    // 加载状态标识符
    boolean searching;

    // 当前关键字
    String keyword;

    // 搜索文字
    EditText searchEdit;

    // 搜索按钮
    private LinearLayout searchButton;

    // 隐藏和显示输入法的控制器
    InputMethodManager inputMethodManager;

    // 加载文档接口的对象
    private ApiRequest<DocumentListResult> collectLoader;

    /*
     * 搜索收藏结果回调
     */
    private ResultCallback loadCallback = new CollectListCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_collect_layout);

        // initViews creates the adapter, so it must run before loadCachedCollections fills it.
        initToolBar();
        initViews();

        // 加载缓存的收藏
        loadCachedCollections();

        // The first request uses a null keyword, the same key loadCachedCollections reads, so this
        // fetch corresponds to the cached list shown just above.
        searching = false;
        loadCollections(0, null);

        // The input method manager is fetched only after the first request has been started;
        // nothing earlier in onCreate uses it.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /*
     * 初始化ToolBar
     */
    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);

        toolBar.setCenterTitleText(R.string.cyrorio_document_colloct);
        toolBar.setLeftBtnVisible(true);

        toolBar.setOnLeftBtnClickListener(new CollectBackClickListener(this));
    }

    /*
     * 初始化控件
     */
    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // Pull-to-refresh is switched off, so the pull gesture does nothing even though a refresh
        // listener is attached below.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        notFoundText = (TextView) findViewById(R.id.search_not_found_textview);
        notFoundText.setVisibility(TextView.GONE);

        // 搜索框
        View searchbar = LayoutInflater.from(this).inflate(R.layout.document_collect_searchbar, null);
        // The search bar is inflated with no parent and is attached as a list header further down,
        // so it scrolls together with the collected items.
        searchEdit = (EditText) searchbar.findViewById(R.id.search_edittext);

        // 搜索框的输入法动作监听
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        // 点击搜索按钮时
        searchButton = (LinearLayout) searchbar.findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new SearchClickListener(this));

        // 搜索框
        listView.getRefreshableView().addHeaderView(searchbar);

        // The search bar header is added before setAdapter; on older Android versions a ListView
        // rejects addHeaderView once an adapter is set. The header also shifts list positions by
        // one relative to adapter rows.
        adapter = new DocumentListAdapter(this);
        adapter.setData(new ArrayList());
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new CollectRefreshListener(this));
    }

    /*
     * 加载试回档收藏列表
     * @param page 页码
     * @param keyword 关键字
     */
    final void loadCollections(int page, String keyword) {
        // Built once and reused for every search; every response goes to the same loadCallback.
        if (collectLoader == null) {
            collectLoader = new ApiRequest<DocumentListResult>(this, loadCallback, DocumentListResult.class);
        }

        // The parameter shadows the keyword field, so encoding here leaves the field unchanged.
        // URLEncoder turns "a b" into "a+b"; if UTF-8 were unsupported, the keyword would be sent
        // as typed.
        if (keyword != null) {
            try {
                keyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // A null keyword is stored as a null map value, which HashMap allows, so the key is
        // present in both plain-list and search requests.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", page);
        params.put("pageSize", 20);
        params.put("keyword", keyword);
        collectLoader.request("getExamCollection", params);
    }

    /*
     * 加载缓存的试回档收藏列表
     */
    private void loadCachedCollections() {
        // The lookup uses a map holding only a null keyword, so it matches an entry written when
        // saveCachedCollections ran with no keyword set.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", null);

        DocumentListResult result = (DocumentListResult) ResultCache.loadCache(this, "getExamCollection", params,
                DocumentListResult.class);
        if (result != null) {
            adapter.setData(result.getResult());
        }
    }

    /*
     * 保存试回档收藏列表到缓存
     */
    final void saveCachedCollections() {
        // Saves the rows currently in the adapter. The cache key includes the keyword field as
        // well as the method name, so a list saved during a search is stored under that search
        // term.
        DocumentListResult result = new DocumentListResult();
        result.setResult(adapter.getData());

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        ResultCache.saveCache(this, "getExamCollection", params, result);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels by the method name used in loadCollections, which covers both plain-list
        // requests and keyword searches.
        CyroRio.getInstance().cancelPendingRequests("getExamCollection");
    }
}

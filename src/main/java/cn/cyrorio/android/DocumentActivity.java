/*
 * Shows the exam document list in a pull-to-refresh list. On creation it fills the adapter from
 * the cached "getExamList" result, then asks the server for page 0 so fresh data can replace it.
 * The toolbar's back, upload, collect and search buttons and the list's refresh gesture are handed
 * to listener objects that receive this activity. The adapter is the shared state: onPause writes
 * its current rows back to the cache under the same key, and onStop cancels requests still pending
 * under that name.
 */
package cn.cyrorio.android;

import android.os.Bundle;

import cn.cyrorio.android.adapter.DocumentListAdapter;
import cn.cyrorio.android.bean.DocumentListResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.ResultCache;
import cn.cyrorio.android.widget.CurrentAdapterClickHandler;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 题库试回档页面
 */
public class DocumentActivity extends MyFragmentActivity {
    CustomToolBar toolBar;

    // 使用下拉刷新
    PullToRefreshListView listView;

    // 试回档列表适配器
    DocumentListAdapter adapter;

    // 加载状态标识符
    boolean loading;

    CurrentAdapterClickHandler loadListener;

    // 加载试回档接口的对象
    private ApiRequest<DocumentListResult> examLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refresh_activity_layout);

        // setContentView must run first because both init methods look up views in that layout.
        // initListView must also come before loadCachedExams, which writes into the adapter that
        // initListView creates.
        initToolBar();
        initListView();

        // 加载缓存的试回档列表
        loadCachedExams();

        // The cached list is already shown before this request goes out, so the screen is not
        // empty while page 0 loads; loading is cleared just before that first request.
        loading = false;
        loadExams(0);
    }

    /*
     * 初始化ToolBar
     */
    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);

        toolBar.setCenterTitleText(R.string.cyrorio_document);
        toolBar.setLeftTitleText(R.string.cyrorio_function);
        toolBar.setLeftBtnVisible(true);
        toolBar.setRightBtnRightBackground(R.drawable.upload_btn_selector);
        toolBar.setRightBtnCenterBackground(R.drawable.collect_btn_selector);
        toolBar.setRightBtnLeftBackground(R.drawable.search_btn_selector);
        toolBar.setRightBtnRightVisible(true);
        toolBar.setRightBtnCenterVisible(true);
        toolBar.setRightBtnLeftVisible(true);

        toolBar.setOnLeftBtnClickListener(new DocumentBackClickListener(this));
        toolBar.setOnRightBtnRightClickListener(new DocumentUploadClickListener(this));
        toolBar.setOnRightBtnCenterClickListener(new DocumentCollectClickListener(this));
        toolBar.setOnRightBtnLeftClickListener(new DocumentSearchClickListener(this));
    }

    /*
     * 初始化试回档列表
     */
    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // Only pulling down from the top starts a refresh; there is no pull-up gesture for further
        // pages.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new DocumentListAdapter(this);
        // The adapter starts with an empty list so it has data before the cache or the network
        // fills it.
        adapter.setData(new ArrayList());
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new DocumentRefreshListener(this));
    }

    /*
     * 加载试回档列表
     * @param pageNum 页码
     */
    final void loadExams(int pageNum) {
        // The loader is built once on the first call and reused. loadCallback is already set at
        // that point because field initialisers run when the activity is constructed, before
        // onCreate.
        if (examLoader == null) {
            examLoader = new ApiRequest<DocumentListResult>(this, loadCallback, DocumentListResult.class);
        }

        // Pages are requested 20 rows at a time; onCreate asks for page 0, and the method is
        // package-visible so other classes in this package can call it.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("pageSize", 20);
        examLoader.request("getExamList", params);
    }

    /*
     * 加载试回档列表结果回调
     */
    private ResultCallback loadCallback = new DocumentListCallback(this);

    /*
     * 加载缓存的试回档列表
     */
    private void loadCachedExams() {
        // The lookup uses the "getExamList" name with null parameters, the same key
        // saveCachedExams writes; with nothing cached the adapter keeps its empty list.
        DocumentListResult result = (DocumentListResult) ResultCache.loadCache(this, "getExamList", null,
                DocumentListResult.class);
        if (result != null) {
            adapter.setData(result.getResult());
        }
    }

    /*
     * 保存试回档列表到缓存
     */
    private void saveCachedExams() {
        // Wraps whatever rows the adapter holds, so the cache reflects the list as last displayed
        // rather than a particular server response.
        DocumentListResult result = new DocumentListResult();
        result.setResult(adapter.getData());
        ResultCache.saveCache(this, "getExamList", null, result);
    }

    @Override
    protected void onPause() {
        super.onPause();

        saveCachedExams();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Uses the same name passed to examLoader.request, which is what ties this cancellation to
        // the list requests of this screen.
        CyroRio.getInstance().cancelPendingRequests("getExamList");
    }
}

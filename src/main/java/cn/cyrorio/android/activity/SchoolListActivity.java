/*
 * Shows a pull-to-refresh list of school names. onCreate sets up the toolbar and the list, and
 * every onResume asks the user service for the school list, with schoolListener receiving the
 * result. Item clicks and the back button are handled by separate listener classes that are given
 * this activity. onStop cancels requests tagged "getSchoolList", so a load cut off by leaving the
 * page is asked for again on the next onResume.
 */
package cn.cyrorio.android.activity;

import android.os.Bundle;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.SchoolNameAdapter;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.widget.CustomToolBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class SchoolListActivity extends MyFragmentActivity
{
    PullToRefreshListView listView; // 列表控件
    SchoolNameAdapter schoolAdapter; // 列表适配器
    private ResultCallback schoolListener = new SchoolListTaskListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 设置布局文件
        setContentView(R.layout.pull_to_refresh_activity);

        initToolBar(); // 初始化标题栏
        initList(); // 初始化列表
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Runs on every resume, not only the first, so coming back to the page reloads the list.
        loadSchools(); // 加载数据
    }

    /**
     * 初始化标题栏
     */
    private void initToolBar()
    {
        CustomToolBar toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText("查找学校");
        toolBar.setLeftBtnVisible(true);

        toolBar.setOnLeftBtnClickListener(new SchoolListBackListener(this));
    }

    /**
     * 初始化列表
     */
    private void initList()
    {
        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);
        // Only pulling from the top is enabled; there is no pull-up at the bottom.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        schoolAdapter = new SchoolNameAdapter(this);
        listView.setAdapter(schoolAdapter);
        listView.setOnItemClickListener(new SchoolListItemClickListener(this));
        // Starts in the refreshing state, so the indicator shows while the load from onResume is
        // in flight.
        listView.setRefreshing(true);
    }

    /**
     * 加载数据
     */
    private void loadSchools()
    {
        CyroRio.getInstance().getUserService().getSchoolList(schoolListener);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        CyroRio.getInstance().cancelRequests("getSchoolList");
    }
}

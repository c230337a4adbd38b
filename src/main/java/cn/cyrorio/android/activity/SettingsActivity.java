/*
 * Settings menu page. Its rows open notification settings, password change, about, feedback,
 * sharing and cache clearing, and a logout button sits alongside them; all clicks go to one
 * SettingsClickListener. The package-level final methods showShareMenu, clearCache and logout are
 * the actions that listener can call. Customer-service contact info is requested once in onCreate
 * through SettingsCustomServiceCallback, and onStop cancels that request. A change-password result
 * with request code 0 is confirmed with a toast.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.ShareMenuWindow;

public class SettingsActivity extends MyFragmentActivity
{
    private CustomToolBar toolBar; // 标题栏
    private ShareMenuWindow shareMenu; // 分享菜单
    private TextView cacheSizeText; // 缓存大小控件

    /**
     * This one listener handles all seven clickable rows and buttons set up in initViews.
     */
    private View.OnClickListener clickListener = new SettingsClickListener(SettingsActivity.this); // 点击事件监听器

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 设置布局文件
        setContentView(R.layout.settings_activity);

        initToolBar();
        initViews();

        // 友盟统计，进入设置页
        ToastHelper.show("page_settings");
        // Requested only in onCreate. If onStop cancels the request, returning to the page does
        // not send it again.
        loadCustomServiceInfo(); // 加载客服信息
    }

    /**
     * 初始化标题栏
     */
    private void initToolBar()
    {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_setting);
        // The left button is labelled with the "me" string, naming the page it returns to.
        toolBar.setLeftBtnTitleText(R.string.cyrorio_me);
        toolBar.setLeftBtnVisible(true);

        toolBar.setOnLeftBtnClickListener(new SettingsBackListener(SettingsActivity.this));
    }

    /**
     * 初始化视图
     */
    private void initViews()
    {
        TextView logoutBtn = (TextView) findViewById(R.id.logout_btn);
        RelativeLayout notificationBtn = (RelativeLayout) findViewById(R.id.setting_notification_btn);
        RelativeLayout changePasswdBtn = (RelativeLayout) findViewById(R.id.setting_change_passwd_btn);
        RelativeLayout aboutBtn = (RelativeLayout) findViewById(R.id.setting_about_btn);
        RelativeLayout feedbackBtn = (RelativeLayout) findViewById(R.id.setting_feedback_btn);
        RelativeLayout shareBtn = (RelativeLayout) findViewById(R.id.setting_share_btn);
        RelativeLayout cacheBtn = (RelativeLayout) findViewById(R.id.setting_wipe_cache_btn);
        cacheSizeText = (TextView) findViewById(R.id.setting_cache_size_textview);

        logoutBtn.setOnClickListener(clickListener);
        notificationBtn.setOnClickListener(clickListener);
        changePasswdBtn.setOnClickListener(clickListener);
        aboutBtn.setOnClickListener(clickListener);
        feedbackBtn.setOnClickListener(clickListener);
        shareBtn.setOnClickListener(clickListener);
        cacheBtn.setOnClickListener(clickListener);

        // The size FileUtils reports is shown wrapped in parentheses.
        cacheSizeText.setText("(" + FileUtils.getCacheSize(this) + ")");
    }

    /**
     * 显示分享菜单
     */
    final void showShareMenu()
    {
        // The share menu is built on first use and reused afterwards, so the title, text and link
        // are fixed at that point.
        if (shareMenu == null)
        {
            shareMenu = new ShareMenuWindow(this, "同窗说", "发现和分享有品质的大学生活", "http://www.app.example", null);
        }
        // Anchored to the toolbar and shown with animation.
        shareMenu.showWithAnimation(toolBar, true);
    }

    /**
     * 清除缓存
     */
    final void clearCache()
    {
        FileUtils.clearCache(this);
        Toast.makeText(this, "已成功清除缓存", Toast.LENGTH_SHORT).show();
        // Recomputed after clearing, so the label shows the size that is left.
        cacheSizeText.setText("(" + FileUtils.getCacheSize(this) + ")");
    }

    /**
     * 注销账户
     */
    final void logout()
    {
        // The server-side logout comes before local logout; it is passed a null callback, so its
        // result is not observed here.
        clearUserInfo();
        AppUtils.logout();

        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
        // RESULT_OK is set before finish(), so the caller that started this page receives it.
        setResult(Activity.RESULT_OK);
        startActivity(intent);
        finish();
    }

    /**
     * 加载客服的联系方式
     */
    private void loadCustomServiceInfo()
    {
        CyroRio.getInstance().getUserService().getCustomServiceInfo(new SettingsCustomServiceCallback(this));
    }

    /**
     * 调用清除用户信息 API
     */
    private void clearUserInfo()
    {
        CyroRio.getInstance().getUserService().logout(null);
    }

    /**
     * 取消加载，页面停止时调用
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        CyroRio.getInstance().cancelRequests("getCustomServiceInfo");
    }

    /**
     * 页面返回回调
     * 用于修改密码后的返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 0 together with RESULT_OK shows the success toast; any other result
        // just passes on to super.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK)
        {
            Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

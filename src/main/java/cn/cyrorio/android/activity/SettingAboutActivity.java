/*
 * About page: a toolbar whose left button goes back through SettingAboutBackListener, the app's
 * version name with a "v" prefix, and a button whose clicks are handled by
 * SettingAboutUpdateClickListener.
 */
package cn.cyrorio.android.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.widget.CustomToolBar;

public class SettingAboutActivity extends MyFragmentActivity
{
    private CustomToolBar toolBar; // 标题栏
    private ImageView iconView; // 图标
    private TextView versionText; // 版本号文本
    private TextView checkUpdateButton; // 检查更新按钮

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_about_activity);

        initToolBar();
        initViews();
    }

    /**
     * 初始化标题栏
     */
    private void initToolBar()
    {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        // The left button is labelled with the settings string, naming the page it returns to.
        toolBar.setCenterTitleText(R.string.cyrorio_setting_about);
        toolBar.setLeftBtnVisible(true);
        toolBar.setLeftBtnTitleText(R.string.cyrorio_setting);

        toolBar.setOnLeftBtnClickListener(new SettingAboutBackListener(this));
    }

    /**
     * 初始化视图
     */
    private void initViews()
    {
        iconView = (ImageView) findViewById(R.id.icon_imageview);
        versionText = (TextView) findViewById(R.id.version_textview);
        // For example, a version name of 1.2.0 is shown as v1.2.0.
        versionText.setText("v" + AppUtils.getAppVersionName(this));
        checkUpdateButton = (TextView) findViewById(R.id.chech_version_btn);

        checkUpdateButton.setOnClickListener(new SettingAboutUpdateClickListener(this));
    }
}

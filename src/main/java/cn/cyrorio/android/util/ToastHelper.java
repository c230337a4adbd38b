package cn.cyrorio.android.util;

import cn.cyrorio.android.activity.CyroRio;

import com.umeng.analytics.MobclickAgent;

/**
 * Records a user action or page view by its code (e.g. "page_settings", "btn_user_like") for the
 * statistics. Despite the name it shows nothing to the user.
 */
public class ToastHelper {

    /**
     * The code recorded last.
     */
    static String lastCode;

    public static void show(String code) {
        lastCode = code;
        if (CyroRio.getInstance() != null) {
            MobclickAgent.onEvent(CyroRio.getInstance(), code);
        }
    }
}

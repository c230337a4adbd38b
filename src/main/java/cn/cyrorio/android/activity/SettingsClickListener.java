/*
 * Routes clicks on the settings screen by view id to their actions: logout, opening the
 * notification, password or about screens, sharing, clearing the cache, or opening feedback. Ids
 * that match no branch do nothing.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.view.View;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.ToastUtil;
import cn.cyrorio.android.util.UserPrefs;

import io.rong.imkit.RongIM;

class SettingsClickListener implements View.OnClickListener {
    final SettingsActivity activity;
    SettingsClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout_btn) {
            activity.logout();
        } else if (v.getId() == R.id.setting_notification_btn) {
            Intent intent = new Intent(activity, SettingNotificationActivity.class);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.setting_change_passwd_btn) {
            // The forgot-password screen is reused for changing the password. It gets the settings
            // title string as its left title and is started for a result with request code 0.
            Intent intent = new Intent(activity, ForgetPasswordActivity.class);
            intent.putExtra("FORGET_PASSWORD_LEFT_TITLE", activity.getResources().getString(R.string.cyrorio_setting));

            activity.startActivityForResult(intent, 0);
        } else if (v.getId() == R.id.setting_about_btn) {
            Intent intent = new Intent(activity, SettingAboutActivity.class);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.setting_share_btn) {
            activity.showShareMenu();
        } else if (v.getId() == R.id.setting_wipe_cache_btn) {
            activity.clearCache();
        } else if (v.getId() == R.id.setting_feedback_btn) {
            // The id comes from preferences, which the custom service callback writes after a
            // successful lookup.
            int customServiceId = UserPrefs.getCustomServiceId(activity);

            // Zero counts as no stored service account, so a hint is shown instead of opening a
            // chat.
            if (customServiceId == 0) {
                ToastUtil.showToastRes(activity, R.string.cyrorio_hint_no_custom_service);
            } else {
                // The numeric id is turned into a string because the chat call takes the target id
                // as text.
                RongIM.getInstance().startPrivateChat(activity, String.valueOf(customServiceId), null);
            }
        }
    }
}

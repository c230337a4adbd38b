/*
 * Reports the outcome of a manual update check on the about screen. It reaches the activity
 * through the click listener that created it.
 */
package cn.cyrorio.android.activity;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class SettingAboutUpdateListener implements UmengUpdateListener {
    final SettingAboutUpdateClickListener owner;
    SettingAboutUpdateListener(SettingAboutUpdateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
        switch (updateStatus) {
        case 0: // has update
            // The dialog is shown here because the click listener turned the automatic popup off.
            UmengUpdateAgent.showUpdateDialog(owner.activity, updateInfo);
            break;
        case 1: // has no update
            Toast.makeText(owner.activity, "已是最新版本", Toast.LENGTH_SHORT)
                    .show();
            break;
        case 3: // time out
            Toast.makeText(owner.activity, "检测超时", Toast.LENGTH_SHORT).show();
            break;
        // Any other status is ignored, so the user gets no feedback for it.
        default:
            break;
        }
    }
}

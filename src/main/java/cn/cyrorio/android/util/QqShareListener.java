/*
 * Share-result callback for QQ. Code 200 reports a QQ social event to MobclickAgent with the
 * stored user id. Any other code shows a short failure toast containing the code.
 */
package cn.cyrorio.android.util;

import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class QqShareListener implements SocializeListeners.SnsPostListener {

	final ShareHelper shareHelper;
	
	
	QqShareListener(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		String showText = "";
		// Only 200 counts as success, and that path shows no toast.
		if (eCode == 200) {
			UMPlatformData umData = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, String.valueOf(UserPrefs.getUserId(shareHelper.activity)));
			MobclickAgent.onSocialEvent(shareHelper.activity, umData);
		} else {
			// Code -101 appends "没有授权", giving "分享失败[-101] 没有授权". Other codes leave a trailing
			// space after the bracket.
			if (eCode == -101) {
				showText = "没有授权";
			}
			showText = "分享失败[" + eCode + "] " + showText;
			Toast.makeText(shareHelper.activity, showText, Toast.LENGTH_SHORT ).show();
		}
	}
	
}

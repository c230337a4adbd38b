/*
 * Share-result callback for WeChat Moments. Code 200 shows "分享成功" and reports a social event to
 * MobclickAgent with the stored user id. Any other code shows a short failure toast containing the
 * code.
 */
package cn.cyrorio.android.util;

import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class WeixinCircleShareListener implements SocializeListeners.SnsPostListener {

	final ShareHelper shareHelper;
	
	
	WeixinCircleShareListener(ShareHelper shareHelper) {
		this.shareHelper = shareHelper;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		String showText = "";
		// Only 200 counts as success. Unlike the QQ and Qzone listeners, this path also shows a
		// toast.
		if (eCode == 200) {
			showText = "分享成功";
			Toast.makeText(shareHelper.activity, showText, Toast.LENGTH_SHORT ).show();
			
			// The user id comes from the preferences and is 0 if no user has been saved.
			UMPlatformData umData = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, String.valueOf(UserPrefs.getUserId(shareHelper.activity)));
			MobclickAgent.onSocialEvent(shareHelper.activity, umData);
		} else {
			// Code -101 appends "没有授权", giving "分享失败[-101] 没有授权". Other codes end with the bracket
			// and a space.
			if (eCode == -101) {
				showText = "没有授权";
			}
			showText = "分享失败[" + eCode + "] " + showText;
			Toast.makeText(shareHelper.activity, showText, Toast.LENGTH_SHORT ).show();
		}
	}
	
}

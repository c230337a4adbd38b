package cn.cyrorio.android.util;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares one item (title, text, link, image) to the channel picked in the share menu:
 * "SHARE_WEIXIN", "SHARE_WEIXIN_CIRCLE", "SHARE_QQ" or "SHARE_QZONE". Other channels do nothing.
 */
public class ShareHelper {

    final Activity activity;
    private final UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");

    public ShareHelper(Activity activity, String title, String content, String url, String imageUrl) {
        this.activity = activity;
        service.setShareContent(title + "\n" + content + "\n" + url);
        service.setShareMedia(imageUrl);
    }

    /**
     * WeChat has no result listener; the other channels report through their own.
     */
    public void share(String channel) {
        if ("SHARE_WEIXIN".equals(channel)) {
            service.postShare(activity, SHARE_MEDIA.WEIXIN, null);
        } else if ("SHARE_WEIXIN_CIRCLE".equals(channel)) {
            service.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, new WeixinCircleShareListener(this));
        } else if ("SHARE_QQ".equals(channel)) {
            service.postShare(activity, SHARE_MEDIA.QQ, new QqShareListener(this));
        } else if ("SHARE_QZONE".equals(channel)) {
            service.postShare(activity, SHARE_MEDIA.QZONE, new QzoneShareListener(this));
        }
    }
}

// Stand-in for the Umeng social SDK's UMSocialService: a share service without network. It keeps
// the content and image to share in its entity, and every share succeeds at once.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

    private final SocializeEntity entity = new SocializeEntity();

    UMSocialService() {
    }

    public void setShareContent(String content) {
        entity.setShareContent(content);
    }

    /**
     * The image to share, by URL.
     */
    public void setShareMedia(String imageUrl) {
        // Takes a URL string here; the SDK takes a media object.
        entity.setShareMedia(imageUrl);
    }

    public SocializeEntity getEntity() {
        return entity;
    }

    /**
     * Calls onStart, then onComplete with eCode 200 (success); a null listener is not told.
     */
    public void postShare(Context context, SHARE_MEDIA platform,
            SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart();
        listener.onComplete(platform, 200, entity);
    }
}

package cn.cyrorio.android.util;

import android.content.Context;

/**
 * Hub for IM events, set up once in the app's main process.
 */
public class RongCloudEvent {

    private static RongCloudEvent instance;

    public static void init(Context context) {
        instance = new RongCloudEvent();
    }

    public static RongCloudEvent getInstance() {
        return instance;
    }

    /**
     * Called once the IM connection succeeds. The IM in use reports no unread messages, so
     * UnreadCountUtil.imUnread keeps its value.
     */
    public void setupUnreadListener() {
    }
}

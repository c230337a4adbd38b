package cn.cyrorio.android.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.cyrorio.android.activity.CyroRio;

/**
 * Holds the unread counts. Each setter stores its count and sends a local broadcast; the screens'
 * receivers then read the static fields to show or hide their red marks.
 */
public class UnreadCountUtil {

    public static int imUnread;
    public static int hotspotAtUnread;
    public static int liveInfoAtUnread;
    public static int newFriendUnread;
    public static int newLiveInfoUnread;

    private final Context context;
    private final UnreadCountCallback callback = new UnreadCountCallback(this);

    public UnreadCountUtil(Context context) {
        this.context = context;
    }

    public void setHotspotAtUnread(int count) {
        hotspotAtUnread = count;
        send("cn.cyrorio.android.intent.action.INTENT_ACTION_HOTSPOT_AT_UNREAD");
    }

    public void setLiveInfoAtUnread(int count) {
        liveInfoAtUnread = count;
        send("cn.cyrorio.android.intent.action.INTENT_ACTION_LIVEINFO_AT_UNREAD");
    }

    public void setNewFriendUnread(int count) {
        newFriendUnread = count;
        send("cn.cyrorio.android.intent.action.INTENT_ACTION_NEW_FRIEND_UNREAD");
    }

    public void setNewLiveInfoUnread(int count) {
        newLiveInfoUnread = count;
        send("cn.cyrorio.android.intent.action.INTENT_ACTION_NEW_LIVEINFO_UNREAD");
    }

    /**
     * Clears one count: 0 hot-spot @me, 1 live-info @me, 2 new friends, 3 new live infos.
     */
    public void clearUnread(int type) {
        switch (type) {
        case 0:
            setHotspotAtUnread(0);
            break;
        case 1:
            setLiveInfoAtUnread(0);
            break;
        case 2:
            setNewFriendUnread(0);
            break;
        case 3:
            setNewLiveInfoUnread(0);
            break;
        default:
            break;
        }
    }

    /**
     * Clears every count, e.g. on logout.
     */
    public void reset() {
        imUnread = 0;
        setHotspotAtUnread(0);
        setLiveInfoAtUnread(0);
        setNewFriendUnread(0);
        setNewLiveInfoUnread(0);
    }

    /**
     * Asks the server for the counts; UnreadCountCallback hands each answer to its setter.
     */
    public void refresh() {
        CyroRio app = CyroRio.getInstance();
        app.getNewsService().getNewsCommentNoReadCount(callback);
        app.getLiveInfoService().getLiveInfoCommentNoReadCount(callback);
        app.getUserService().getNewFriendCount(callback);
        app.getLiveInfoService().getNewLiveInfoStatus(callback);
    }

    private void send(String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}

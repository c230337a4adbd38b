// Stand-in for the RongCloud IM SDK's RongIM: lets the app's code run; chat itself is not rebuilt.
// connect answers through its callback on the main thread, private chats open the app's own
// "rong://" conversation link.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private RongIMClient client;
    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();

    private RongIM() {
    }

    /**
     * Nothing to set up: there is no IM server to reach.
     */
    public static void init(Context context) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Answers on the main thread: onSuccess for a non-empty token, onTokenIncorrect otherwise.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new ConnectAnswer(INSTANCE, token, callback));
    }

    final void connected() {
        client = RongIMClient.getInstance();
    }

    /**
     * Only drops the client; no server connection exists to close.
     */
    public void disconnect() {
        client = null;
    }

    public void logout() {
        client = null;
    }

    /**
     * Null until a connect succeeded, and again after disconnect or logout.
     */
    public RongIMClient getRongIMClient() {
        return client;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /**
     * Opens rong://package/conversation/private?targetId=...&title=..., which the app's
     * conversation screen reads.
     */
    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()
                + "/conversation/private?targetId=" + targetId + "&title=" + title);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

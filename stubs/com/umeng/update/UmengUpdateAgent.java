// Stand-in for the Umeng update SDK's UmengUpdateAgent: a plain update service that always finds
// this version to be the newest one and says so to the set listener.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener updateListener;

    /**
     * Ignored here; in the SDK it decides whether its own update dialog pops up.
     */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Answers the set listener, on the main thread, with status 1 (no update).
     */
    public static void update(Context context) {
        if (updateListener != null) {
            new Handler(Looper.getMainLooper()).post(new NoUpdateAnswer(updateListener));
        }
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    /**
     * Never reached: there is never an update to show.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}

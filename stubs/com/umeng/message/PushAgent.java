// Stand-in for the Umeng push SDK's PushAgent: a plain push service that keeps its state (on/off,
// aliases, tags) in memory and delivers no messages.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private boolean enabled;
    private boolean notificationOnForeground = true;
    private final Map<String, String> aliases = new HashMap<String, String>();
    private final TagManager tagManager = new TagManager();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Does nothing here; the Umeng SDK reports the app's start.
     */
    public void onAppStart() {
    }

    /**
     * [sic] The SDK's own spelling.
     */
    public void setNotificaitonOnForeground(boolean show) {
        notificationOnForeground = show;
    }

    /**
     * Keeps one alias per alias type.
     */
    public synchronized boolean addAlias(String alias, String type) throws Exception {
        // Always true at once here; the SDK registers the alias with its server.
        aliases.put(type, alias);
        return true;
    }

    /**
     * Answers false when the type holds another alias.
     */
    public synchronized boolean removeAlias(String alias, String type) throws Exception {
        return aliases.remove(type, alias);
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}

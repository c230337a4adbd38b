// Part of the stand-in for the RongCloud IM SDK's RongIM: the posted answer to connect.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

class ConnectAnswer implements Runnable {

    final RongIM owner;
    final String token;
    final RongIMClient.ConnectCallback callback;

    ConnectAnswer(RongIM owner, String token, RongIMClient.ConnectCallback callback) {
        this.owner = owner;
        this.token = token;
        this.callback = callback;
    }

    /**
     * With no IM server there is no user id to learn, so the token stands for it.
     */
    @Override
    public void run() {
        if (token != null && token.length() > 0) {
            owner.connected();
            callback.onSuccess(token);
        } else {
            callback.onTokenIncorrect();
        }
    }
}

// Stand-in for the RongCloud IM SDK's RongIMClient: the connect callback and error codes the app's
// code uses; there is no IM server behind it.
package io.rong.imlib;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public abstract static class ConnectCallback {

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public enum ErrorCode {
        /**
         * One code here; the SDK defines many.
         */
        UNKNOWN
    }
}

/*
 * Ends the welcome delay. It enters the app if login has already finished, then marks the delay as
 * finished for the login callback.
 */
package cn.cyrorio.android.activity;

class WelcomeDelayRunnable implements Runnable {
    final WelcomeActivity activity;
    WelcomeDelayRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loginFinished) {
            activity.enterApp();
        }

        activity.delayFinished = true;
    }
}

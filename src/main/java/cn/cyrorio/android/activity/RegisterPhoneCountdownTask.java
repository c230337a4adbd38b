package cn.cyrorio.android.activity;

import cn.cyrorio.android.R;

/**
 * Countdown runnable for SMS code resend button.
 *
 * <p>Decrements the countdown every second and updates the send code button
 * text. When the countdown reaches zero, re-enables the button with the
 * default text.
 */
class RegisterPhoneCountdownTask implements Runnable {
    final RegisterPhoneActivity activity;

    RegisterPhoneCountdownTask(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String defaultText = activity.getResources().getString(R.string.cyrorio_get_idcode);
        String countingText = activity.getResources().getString(R.string.cyrorio_get_idcode);

        // At 0 the button is reset and enabled. Otherwise the count is shown, decremented and
        // rerun 1000 ms later. Starting from 60, it shows 60s down to 1s, then resets.
        if (activity.countdownSeconds == 0) {
            activity.sendCodeButton.setText(defaultText);
            activity.sendCodeButton.setEnabled(true);
        } else {
            activity.sendCodeButton.setText(countingText + "(" + activity.countdownSeconds + "s)");
            activity.countdownSeconds--;
            // Reposts activity.countdownRunnable rather than this, so the countdown continues only
            // while that field refers to this task.
            activity.handler.postDelayed(activity.countdownRunnable, 1000);
        }
    }
}

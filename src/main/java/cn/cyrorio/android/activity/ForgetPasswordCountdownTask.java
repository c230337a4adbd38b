/*
 * Runnable that counts down on the send-code button once per second. While countdown is above zero
 * it shows the seconds left, decrements the count and posts activity.countdownRunnable again after
 * 1000 ms. At zero it restores the label and re-enables the button.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.R;

class ForgetPasswordCountdownTask implements Runnable {
    final ForgetPasswordActivity activity;
    ForgetPasswordCountdownTask(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    	 String idCodeText = activity.getResources().getString(R.string.cyrorio_get_idcode);
  		 String countdownText = activity.getResources().getString(R.string.cyrorio_get_idcode);
         if(activity.countdown==0){
     	   activity.sendCodeButton.setText( idCodeText );
     	   activity.sendCodeButton.setEnabled(true);
     	  
     	  
        }
        else{
     	  // Example: with countdown at 60 the label ends in "(60s)" and the count drops to 59 for
     	  // the next tick.
     	  activity.sendCodeButton.setText( countdownText+ "(" + activity.countdown + "s)" );
     	 activity.countdown --;
     	 activity.handler.postDelayed(activity.countdownRunnable, 1000);
     	 }
    }
}

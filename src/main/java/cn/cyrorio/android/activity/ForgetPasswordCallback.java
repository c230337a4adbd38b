/*
 * Handles server results for the password-reset screen in three steps, chosen by method name.
 * "getSmsCode" stores the returned nonce in the activity's reset parameters. "changePasswd" on
 * success stores a hashed form of the new password and then either requests an IM token or returns
 * RESULT_OK to the caller; on failure it maps the server message to a toast. "IM/getIMToken"
 * stores the token, marks the user logged in and opens the main page. Failure toasts in the last
 * two steps come after the loading dialog is dismissed.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.BasicResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.CryptoUtil;
import cn.cyrorio.android.util.ToastUtil;
import cn.cyrorio.android.util.UserPrefs;

class ForgetPasswordCallback implements ResultCallback {

    final ForgetPasswordActivity activity;
    ForgetPasswordCallback(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskResult(String method, Object result) {
        if (method.equals("getSmsCode")) {
            BasicResult bresult = (BasicResult) result;
            if (bresult != null) {
                if (bresult.getCode() != null) {
                    if (bresult.getCode().equals("OK")) {
                        String nonce = bresult.getResult();
                        // An OK answer stores its result as the nonce on resetParam. A null code
                        // shows nothing, and a non-OK code shows a failure toast.
                        activity.resetParam.setNonce(nonce);
                    } else {
                        Toast.makeText(activity,
                                "获取失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                ToastUtil.showConnectFailed(activity);
            }

        } else if (method.equals("changePasswd")) {
            BaseResult bresult = (BaseResult) result;
            if (bresult != null) {
                if (bresult.getCode() != null) {
                    if (bresult.getCode().equals("OK")) {
                        // The new password is stored as CryptoUtil.hmacSha512 over the phone
                        // number and password held in resetParam, not as the typed text.
                        String hmacedPasswd = CryptoUtil.hmacSha512(
                        		activity.resetParam.getPhoneNum(), activity.resetParam.getPasswd());
                        UserPrefs.setPasswd(activity, hmacedPasswd);
                        Toast.makeText(activity,
                                "重置密码成功",
                                Toast.LENGTH_SHORT).show();
                        // When opened from login, whose left title equals cyrorio_login, the
                        // user is logged in at once by fetching an IM token. Otherwise RESULT_OK
                        // returns to the caller.
                        if(activity.getResources().getString(R.string.cyrorio_login).equals(activity.leftTitle)){
                        	activity.requestImToken();
                        }else{
                        	activity.setResult(Activity.RESULT_OK);
                            activity.finish();                        	                        	
                        }
                    } else {
                    	activity.dismissLoadingDialog();
                    	String errorMsg=bresult.getMsg();
                    	// Error messages are matched by substring. "duplicate_submit" and
                    	// "code_error" get their own toasts; any other message, or a null one,
                    	// gets the generic retry toast.
                    	if (errorMsg != null && errorMsg.contains("duplicate_submit")) {
							  Toast.makeText(activity,
	                                    "重复发送验证码",
	                                    Toast.LENGTH_SHORT).show();
		                    }else if(errorMsg != null && errorMsg.contains("code_error")){
		                     Toast.makeText(activity,
		                                "短信验证码错误",
		                                Toast.LENGTH_SHORT).show();
		                        
		                    }
		                    else{ Toast
		                            .makeText(activity,
		                                    "重置密码失败，请重试",
		                                    Toast.LENGTH_SHORT).show();
		                    }                       
                    }
                }
            } else {
            	activity.dismissLoadingDialog();
                ToastUtil.showConnectFailed(activity);
            }
        }else if("IM/getIMToken".equals(method)){
         	BasicResult bresult = (BasicResult) result;
         	if(bresult!=null){
         		// An OK code with a null result does nothing: the loading dialog stays up and no
         		// page opens.
         		if(bresult.getCode()!=null && bresult.getCode().equals("OK")){
                     if(bresult.getResult()!=null){
                     	String IMToken=bresult.getResult();
                     	UserPrefs.setIMToken(activity, IMToken);
                     	UserPrefs.setLogined(activity, true);
                     	Intent intent = new Intent(activity, MainUIActivity.class);
       		        	// RESULT_OK is set before finishing, so a caller that started this screen
       		        	// for a result sees success, while MainUIActivity opens in its place.
       		        	activity.setResult(Activity.RESULT_OK);
       		        	activity.startActivity(intent);
       		        	activity.finish();
                     }                      
         		}else{
         			activity.dismissLoadingDialog();
         			Toast.makeText(activity,
		                    "登录失败",
		                    Toast.LENGTH_SHORT).show();
         		}
         	}else{
         		activity.dismissLoadingDialog();
         		ToastUtil.showConnectFailed(activity);
         	}
        }
    }
}

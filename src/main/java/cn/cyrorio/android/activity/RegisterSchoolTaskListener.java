/*
 * Handles the registration screen's task results, chosen by method name: invite code check,
 * registration, SMS code request and IM token fetch. The steps chain together. A valid invite code
 * calls goNext, a successful registration calls requestImToken, and a returned token completes
 * sign-in. Sign-in stores the token, the logged-in flag, an HMAC-SHA512 of account and password,
 * the access token and the app id, then opens the main screen. A null result means no response and
 * shows the connection-failed toast.
 */
package cn.cyrorio.android.activity;

import android.content.Intent;
import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.BasicResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.CryptoUtil;
import cn.cyrorio.android.util.ToastUtil;
import cn.cyrorio.android.util.UserPrefs;

class RegisterSchoolTaskListener implements ResultCallback {

	final RegisterSchoolActivity activity;

	RegisterSchoolTaskListener(RegisterSchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTaskResult(String methodName, Object result) {
		if (methodName.equals("checkInviteCode")) {
			BaseResult baseResult = (BaseResult) result;
			if (baseResult != null) {
				if (baseResult.getCode() != null) {
					// A FAIL code shows a toast. A null code, or any code other than OK or FAIL,
					// does nothing.
					if (baseResult.getCode().equals("OK")) {
						// The accepted code goes into the registration data before the next step.
						activity.userAcc.setInviteCode(activity.inviteCodeEditText.getText().toString());
						activity.goNext();
					} else if (baseResult.getCode().equals("FAIL")) {
            Toast.makeText(activity, "邀请码错误", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				ToastUtil.showConnectFailed(activity);
			}
		} else if (methodName.equals("regist")) {
			BaseResult baseResult = (BaseResult) result;
			if (baseResult != null) {
				if (baseResult.getCode() != null) {
					// The loading dialog stays up on success. It is dismissed later, when the IM
					// token result arrives.
					if (baseResult.getCode().equals("OK")) {
            activity.requestImToken();
					} else {
            activity.dismissLoadingDialog();

            String errorMsg = baseResult.getMsg();
            // account_is_exist is matched as a substring; the other error codes must match
            // exactly. A failure without a message gets the generic toast.
            if (errorMsg != null && errorMsg.contains("account_is_exist")) {
              Toast.makeText(activity, "用户已存在", Toast.LENGTH_SHORT).show();
            }
            else if ("code_error".equals(errorMsg)) {
              Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
            }
            else if ("duplicate_submit".equals(errorMsg)) {
              Toast.makeText(activity, "重复发送验证码", Toast.LENGTH_SHORT).show();
            }
            else {
              Toast.makeText(activity, "注册失败", Toast.LENGTH_SHORT).show();
            }
					}
				}
			} else {
        activity.dismissLoadingDialog();
        ToastUtil.showConnectFailed(activity);
			}
		} else if (methodName.equals("getSmsCode")) {
			BasicResult smsCodeResult = (BasicResult) result;
			if (smsCodeResult != null) {
				if (smsCodeResult.getCode() != null) {
					if (smsCodeResult.getCode().equals("OK")) {
						// The nonce returned with the SMS code request is kept on registerParam.
						String nonce = smsCodeResult.getResult();
						activity.registerParam.setNonce(nonce);
					} else {
            Toast.makeText(activity, "验证码获取失败", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				ToastUtil.showConnectFailed(activity);
			}
		} else if ("IM/getIMToken".equals(methodName)) {
      // Dismissed before any check, so every outcome of the token fetch closes the dialog,
      // including a null result.
      activity.dismissLoadingDialog();
			BasicResult tokenResult = (BasicResult) result;
			if (tokenResult != null) {
				if (tokenResult.getCode() != null) {
					if (tokenResult.getCode().equals("OK")) {
						if (tokenResult.getResult() != null) {
							String token = tokenResult.getResult();
							UserPrefs.setIMToken(activity, token);
							UserPrefs.setLogined(activity, true);
              // The password is kept only as an HMAC-SHA512 computed from the account and the
              // password.
              UserPrefs.setPasswd(activity, CryptoUtil.hmacSha512(activity.userAcc.getAccount(), activity.userAcc.getPasswd()));
              UserPrefs.setAccessToken(activity, activity.accessToken);
              UserPrefs.setAppId(activity, activity.appId);
							Intent intent = new Intent(activity, MainUIActivity.class);
							// NEW_TASK with CLEAR_TASK empties the back stack, so pressing back on
							// the main screen does not return to registration.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							activity.startActivity(intent);
							activity.finish();
						} else {
              // A missing token, a non-OK code and a null code all show the same login-failed
              // toast.
              Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
						}
					} else {
              Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
					}
				} else {
              Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				ToastUtil.showConnectFailed(activity);
			}
		}
	}
}

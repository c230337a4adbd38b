/*
 * Short-toast helpers. showToast skips null text, showToastRes takes a string resource id, and the
 * last two show fixed load-failure and connection-failure resources.
 */
package cn.cyrorio.android.util;

import android.content.Context;
import android.widget.Toast;

import cn.cyrorio.android.R;

public class ToastUtil {

	public static void showToast(Context ctx, CharSequence message){
		if(message != null){
			Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void showToastRes(Context ctx, int id){
		Toast.makeText(ctx, id, Toast.LENGTH_SHORT).show();
	}
	
	public static void showLoadFailed(Context ctx){
		showToastRes(ctx, R.string.cyrorio_load_failed);
	}
	
	public static void showConnectFailed(Context ctx){
		showToastRes(ctx, R.string.cyrorio_connected_failed);
	}
}

/*
 * Static helpers for the app: task state checks, input checks for phone numbers and characters,
 * login-session expiry, date formatting of "yyyy-MM-dd HH:mm:ss" strings, package and process
 * lookups, and logout. Session checks and logout work through UserPrefs. Logout also ends the IM
 * connection, removes the push alias and empties the temp directory.
 */
package cn.cyrorio.android.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import cn.cyrorio.android.activity.CyroRio;

import io.rong.imkit.RongIM;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
	
    public static boolean isTaskFinished(AsyncTask<?, ?, ?> task){
		// Short-circuits in order: null or FINISHED counts as finished. Otherwise it calls
		// cancel(true), which interrupts a running task, and returns true if that cancel succeeded
		// or the task was already cancelled, so a call can stop a task as a side effect.
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED || task.cancel(true) || task.isCancelled();
	}
	
	public static boolean isPhoneNumber(String str){
		// matches() needs the whole string to fit: "1" followed by exactly ten digits, 11 in all.
		// "13800000000" passes, while a "+86" prefix or a 12-digit string fails.
		Pattern p = Pattern.compile("^(1)\\d{10}");
		Matcher m = p.matcher(str);
		return m.matches();
	}
	
	public static boolean isChineseChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Only these three blocks count, so characters from other CJK extension blocks and CJK
        // punctuation return false.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
            return true;
        }
        return false;
    }
    
    public static boolean isWordChar(char c) {
    	// Accepts only ASCII letters, hyphen and underscore; digits and non-ASCII letters return
    	// false.
    	return c == '-' || c == '_' || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
	
	public static boolean isSessionValid(Context context) {
		boolean isSessionValid = false;
		if(UserPrefs.isLogined(context)) {
			long lastLoginTime = UserPrefs.getLastLoginTime(context);
			if(lastLoginTime == 0) {
				// A logged-in flag with no recorded login time is treated as an expired session
				// and cleared.
				UserPrefs.setLogined(context, false);
			} else {
				// Elapsed hours are truncated before dividing by 24, so only whole days count: 29
				// days 23 hours gives 29 and stays valid, while exactly 30 days gives 30 and
				// clears the login flag.
				int lastDays = (int)((System.currentTimeMillis() - lastLoginTime)/3600000)/24;
				if( lastDays >= 30) {
					UserPrefs.setLogined(context, false);
				} else {
					isSessionValid = true;
				}
			}
			
		}
		return isSessionValid;
	}
	
	public static boolean isCurrentUser(Context context, Integer userId){
		// Boxes the stored int id and compares by value, so a null userId gives false rather than
		// throwing.
		return Integer.valueOf(UserPrefs.getUserId(context)).equals(userId);
	}
	
	public static String getCurrentTime() {
		// Formats in the device's default time zone and locale.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return time.format(new Date(System.currentTimeMillis()));
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String formatRelativeTime(String timeStr) {
		String timeStrNew = "";
		if(null == timeStr) {
			return timeStrNew;
		}
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat timeFormat2 = new SimpleDateFormat("yyyy年M月d日 HH:mm");
		SimpleDateFormat timeFormat3 = new SimpleDateFormat("M月d日 HH:mm");
		try {
			Date time = timeFormat.parse(timeStr);
			Date currentTime = new Date(System.currentTimeMillis());
			// A truncated hour difference of zero means less than one hour has passed. The minute
			// count is floored at 1, so 20 seconds ago shows "1分钟前" and 45 minutes ago shows
			// "45分钟前".
			if((int)((currentTime.getTime() - time.getTime())/3600000) == 0) {
				timeStrNew = Math.max((currentTime.getTime() - time.getTime())/60000, 1) + "分钟前";
			} else {
				String currentTimeStr = timeFormat.format(currentTime);
				String currentYear = currentTimeStr.substring(0, 4);
				// The year is compared as the first four characters of the input against the
				// current year. The same year prints month and day only; any other year adds the
				// year.
				if(timeStr.substring(0, 4).equals(currentYear)) {
					timeStrNew =  timeFormat3.format(time);
				} else {
					timeStrNew = timeFormat2.format(time);
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStrNew;
	}
	
	public static String formatDate(String timeStr) {
		String timeStrNew = "";
		if(null == timeStr) {
			return timeStrNew;
		}
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat timeFormat2 = new SimpleDateFormat("yyyy-M-d");
		try {
			Date time = timeFormat.parse(timeStr);
			// Keeps only the date part, with no zero padding on month or day.
			timeStrNew = timeFormat2.format(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStrNew;
	}

	public static String getAppVersionName(Context context) {
		String versionName = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the package lookup fails.
		return versionName;
	}

	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String processName = null;
		for (RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				processName = appProcess.processName;
				break;
			}
		}
		// Null when no running process entry has this pid.
		return processName;
	}
	
	public static void logout() {
		if(RongIM.getInstance() != null) {
	 		RongIM.getInstance().logout();
	 	}
		// The task reads the user id when it is constructed, so it must be created before
		// resetUserInfoKeepAccount clears the stored user.
		new UnbindAliasTask().execute();
		CyroRio.getInstance().getUnreadCountUtil().reset();
		UserPrefs.resetUserInfoKeepAccount(CyroRio.getInstance());
		
		String tempPath = FileUtils.getAppDirectory(CyroRio.getInstance(), "/temp");
		if(tempPath != null) {
			// deleteRecursively removes files but keeps the directories. getAppDirectory returns
			// null after a toast when external storage is not mounted, and then this step is
			// skipped.
			FileUtils.deleteRecursively(new File(tempPath));
		}
	}


}

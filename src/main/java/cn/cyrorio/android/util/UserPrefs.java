/*
 * Persists the current user's session, profile and counters, plus a few app switches. saveUser
 * writes the whole profile in one commit, and loadUser reads it back key by key with 0 or null
 * defaults, so a cleared file yields a User with id 0. resetUserInfoKeepAccount wipes the user
 * file but restores account and headPhoto. Boolean settings are addressed by display label and
 * translated through settingKeyMap on every read and write.
 */
package cn.cyrorio.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.User;

import java.util.Map;

/**
 * Static accessors over two private preference files: "cn.cyrorio.android.userInfo" holds
 * session and profile data, and "cn.cyrorio.android.systemSetting" holds app settings. Every
 * write uses commit(), so it is synchronous and finished when the method returns.
 */
public class UserPrefs {
	
	// maps the displayed setting labels to their preference keys
	public static Map<String, String> settingKeyMap = new SettingKeys();
	
	/**
	 * Both files open in MODE_PRIVATE. Every accessor reopens its file by name instead of holding
	 * a reference.
	 */
	private static SharedPreferences getPrefs(Context context, String prefsName) {
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return settings;
	}
	
	/**
	 * Removes every key of the named file in one synchronous commit. Callers pass one of the two
	 * file names used in this class.
	 */
	public static void clearPrefs(Context context, String prefsName) {
		SharedPreferences settings = getPrefs(context, prefsName);
		settings.edit().clear().commit();
	}

	/**
	 * Passing null removes the key, because putString with null acts as a remove.
	 */
	public static void setSessionId(Context context, String sessionId) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("sessionId", sessionId);
	    editor.commit();
	}

	/**
	 * Null when no session has been stored or after the user file was cleared.
	 */
	public static String getSessionId(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getString("sessionId", null);
	}
	
	/**
	 * putBoolean unboxes the argument, so a null value throws NullPointerException before anything
	 * is written.
	 */
	public static void setLogined(Context context, Boolean isLogined) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("isLogined", isLogined);
	    editor.commit();
	}

	/**
	 * Defaults to false, so a fresh install or a cleared user file reads as logged out.
	 */
	public static Boolean isLogined(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getBoolean("isLogined", false);
	}

	/**
	 * There is no setter for this key here. Only saveUser writes it, and resetUserInfoKeepAccount
	 * keeps it.
	 */
	public static String getAccount(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getString("account", null);
	}

	public static void setAccessToken(Context context, String accessToken) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("accessToken", accessToken);
	    editor.commit();
	}

	public static String getAccessToken(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getString("accessToken", null);
	}

	public static void setAppId(Context context, String appId) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("appId", appId);
	    editor.commit();
	}

	/**
	 * Defaults to the string "1", not null, so callers get an app id even before setAppId runs.
	 */
	public static String getAppId(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getString("appId", "1");
	}

	/**
	 * Only saveUser writes this key. 0 means no user has been saved, and the share listeners in
	 * this package send this value to analytics as-is.
	 */
	public static int getUserId(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getInt("userId", 0);
	}

	/**
	 * Holds the nickname: saveUser fills it from getNickName, and loadUser reads it into
	 * setNickName.
	 */
	public static String getUserName(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getString("userName", null);
	}

	/**
	 * Stored as the plain string passed in. resetUserInfoKeepAccount removes it.
	 */
	public static void setPasswd(Context context, String passwd) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("passwd", passwd);
	    editor.commit();
	}

	public static String getPasswd(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getString("passwd", null);
	}

	public static void setLastLoginTime(Context context, long lastLoginTime) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putLong("lastLoginTime", lastLoginTime);
	    editor.commit();
	}

	/**
	 * getLong returns a primitive that is autoboxed, so the result is never null and is 0 when
	 * unset.
	 */
	public static Long getLastLoginTime(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getLong("lastLoginTime", 0);
	}

	/**
	 * Writes through the application instance, not a caller's context. All fields go into one
	 * editor and one commit, so the profile is replaced as a unit. A null user commits an empty
	 * edit. Keys not listed here, such as sessionId and tokens, stay as they were.
	 */
	public static void saveUser(User user) {
		SharedPreferences settings = getPrefs(CyroRio.getInstance(), "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    if(user != null){
		    // A null string field removes its key instead of storing null. loadUser then sees its
		    // null default either way.
		    editor.putString("account", user.getAccount());
		    // Integer fields use putInt, so every reader must use getInt; reading them with
		    // getString would throw ClassCastException.
		    editor.putInt("userId", user.getId());
		    editor.putString("userName", user.getNickName());
		    editor.putInt("schoolId", user.getSchoolId());
		    editor.putString("schoolName", user.getSchoolName());
		    editor.putString("email", user.getEmail());
		    editor.putString("major", user.getMajor());
		    editor.putString("stuNbr", user.getStuNbr());
		    editor.putInt("collegeId", user.getCollegeId());
		    editor.putString("collegeName", user.getCollegeName());
		    editor.putString("photoUrls", user.getPhotoUrls());
		    
		    editor.putString("birthday", user.getBirthday());
		    editor.putString("gender", user.getGender());
		    editor.putString("hometown", user.getHometown());
		    editor.putString("personalizedSignature", user.getPersonalizedSignature());
		    editor.putString("collectExamIds", user.getCollectExamIds());
		    editor.putString("studyClass", user.getStudyClass());
		    editor.putString("headPhoto", user.getHeadPhoto());
		    editor.putString("friendIds", user.getFriendIds());
		    editor.putString("loveStatus", user.getLoveStatus());
		    
		    editor.putInt("haveLikedUserCount", user.getHaveLikedUserCount());
		    editor.putInt("userLikeMeCount", user.getUserLikeMeCount());
		    editor.putInt("publishLiveInfoCount", user.getPublishLiveInfoCount());
		    editor.putInt("publishNewsCount", user.getPublishNewsCount());
	    }
	    editor.commit();
	}
	
	/**
	 * Reads back the same keys saveUser writes, under the same names, so renaming a key in one
	 * method needs the same change in the other. Missing ints become 0 and missing strings null.
	 */
	public static User loadUser(Context context) {
		User user = new User();
	    // getPrefs is called for each field, and each call opens the same user file.
	    user.setId(getPrefs(context, "cn.cyrorio.android.userInfo").getInt("userId", 0));
	    user.setAccount(getPrefs(context, "cn.cyrorio.android.userInfo").getString("account", null));
	    user.setNickName(getPrefs(context, "cn.cyrorio.android.userInfo").getString("userName", null));
	    user.setSchoolId(getPrefs(context, "cn.cyrorio.android.userInfo").getInt("schoolId", 0));
	    user.setSchoolName(getPrefs(context, "cn.cyrorio.android.userInfo").getString("schoolName", null));
	    user.setEmail(getPrefs(context, "cn.cyrorio.android.userInfo").getString("email", null));
	    user.setMajor(getPrefs(context, "cn.cyrorio.android.userInfo").getString("major", null));
	    user.setStuNbr(getPrefs(context, "cn.cyrorio.android.userInfo").getString("stuNbr", null));
	    user.setCollegeId(getPrefs(context, "cn.cyrorio.android.userInfo").getInt("collegeId", 0));
	    user.setCollegeName(getPrefs(context, "cn.cyrorio.android.userInfo").getString("collegeName", null));
	    user.setPhotoUrls(getPrefs(context, "cn.cyrorio.android.userInfo").getString("photoUrls", null));
	    
	    user.setBirthday(getPrefs(context, "cn.cyrorio.android.userInfo").getString("birthday", null));
	    user.setGender(getPrefs(context, "cn.cyrorio.android.userInfo").getString("gender", null));
	    user.setHometown(getPrefs(context, "cn.cyrorio.android.userInfo").getString("hometown", null));
	    user.setPersonalizedSignature(getPrefs(context, "cn.cyrorio.android.userInfo").getString("personalizedSignature", null));
	    user.setCollectExamIds(getPrefs(context, "cn.cyrorio.android.userInfo").getString("collectExamIds", null));
	    user.setStudyClass(getPrefs(context, "cn.cyrorio.android.userInfo").getString("studyClass", null));
	    user.setHeadPhoto(getPrefs(context, "cn.cyrorio.android.userInfo").getString("headPhoto", null));
	    user.setFriendIds(getPrefs(context, "cn.cyrorio.android.userInfo").getString("friendIds", null));
	    user.setLoveStatus(getPrefs(context, "cn.cyrorio.android.userInfo").getString("loveStatus", null));
	    
	    user.setHaveLikedUserCount(getPrefs(context, "cn.cyrorio.android.userInfo").getInt("haveLikedUserCount", 0));
	    user.setUserLikeMeCount(getPrefs(context, "cn.cyrorio.android.userInfo").getInt("userLikeMeCount", 0));
	    user.setPublishLiveInfoCount(getPrefs(context, "cn.cyrorio.android.userInfo").getInt("publishLiveInfoCount", 0));
	    user.setPublishNewsCount(getPrefs(context, "cn.cyrorio.android.userInfo").getInt("publishNewsCount", 0));
	    return user;
	}

	public static void resetUserInfoKeepAccount(Context context) {
		// Both values are read before the file is cleared, because clearing first would lose them.
		String account = getAccount(context);
		String headPhoto = getHeadPhoto(context);
		// Everything else is gone after this, including sessionId, isLogined, tokens, userId and
		// the like counters. If account or headPhoto was unset, putString with null leaves it
		// absent.
		clearPrefs(context, "cn.cyrorio.android.userInfo");
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("account", account);
	    editor.putString("headPhoto", headPhoto);
	    editor.commit();
	}

	public static int getSchoolId(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getInt("schoolId", 0);
	}

	public static String getHeadPhoto(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getString("headPhoto", null);
	}

	/**
	 * updateUserLikeCount subtracts this value to compute the remaining count. saveUser also
	 * writes it.
	 */
	public static void setHaveLikedUserCount(Context context, int count) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("haveLikedUserCount", count);
	    editor.commit();
	}

	public static int getHaveLikedUserCount(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getInt("haveLikedUserCount", 0);
	}

	/**
	 * Normally written by updateUserLikeCount. A direct call is not checked against the other
	 * counts.
	 */
	public static void setLeftLikeUserCount(Context context, int count) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("leftLikeUserCount", count);
	    editor.commit();
	}

	public static int getLeftLikeUserCount(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getInt("leftLikeUserCount", 0);
	}

	/**
	 * Counts of zero or less are ignored. Otherwise the total goes to userLikeCount, and
	 * leftLikeUserCount becomes total minus already liked: total 10 with 3 liked stores 7. The
	 * remainder turns negative if the liked count exceeds the total.
	 */
	public static void updateUserLikeCount(Context context, int userLikeCount) {
		if(userLikeCount > 0){
			SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
		    SharedPreferences.Editor editor = settings.edit();
		    editor.putInt("userLikeCount", userLikeCount);
		    editor.commit();
		    // Reads haveLikedUserCount as stored at this moment, so set it first for the remainder
		    // to be current.
		    setLeftLikeUserCount(context, userLikeCount-getHaveLikedUserCount(context));
		}
	}

	/**
	 * saveUser also writes this key, and the value saved last wins.
	 */
	public static void setUserLikeMeCount(Context context, int count) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("userLikeMeCount", count);
	    editor.commit();
	}

	public static int getUserLikeMeCount(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getInt("userLikeMeCount", 0);
	}

	public static void setCustomServiceId(Context context, int id) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("customServiceId", id);
	    editor.commit();
	}

	public static int getCustomServiceId(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getInt("customServiceId", 0);
	}

	/**
	 * Stored under the key "IMToken" in the user file, so resetUserInfoKeepAccount clears it.
	 */
	public static void setIMToken(Context context, String imToken) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("IMToken", imToken);
	    editor.commit();
	}

	public static String getIMToken(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.userInfo");
	    return settings.getString("IMToken", null);
	}

	/**
	 * key is a display label such as "开启推送", not a preference key. A label missing from
	 * settingKeyMap maps to null.
	 */
	public static void setSystemSetting(Context context, String key, boolean value) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.systemSetting");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean(settingKeyMap.get(key), value);
	    editor.commit();
	}

	/**
	 * Defaults to true, so every setting reads as on until it is set. The settings file is
	 * separate from the user file and survives resetUserInfoKeepAccount.
	 */
	public static boolean getSystemSetting(Context context, String key) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.systemSetting");
	    return settings.getBoolean(settingKeyMap.get(key), true);
	}

	/**
	 * Kept in the system settings file, so clearing the user file leaves it intact. getIPType
	 * returns 1 until this is called.
	 */
	public static void setIPType(Context context, int value) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.systemSetting");
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("IPType", value);
	    editor.commit();
	}

	public static int getIPType(Context context) {
		SharedPreferences settings = getPrefs(context, "cn.cyrorio.android.systemSetting");
	    return settings.getInt("IPType", 1);
	}

}

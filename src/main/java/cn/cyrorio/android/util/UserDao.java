/*
 * Caches user profiles in the SQLite "user" table, keyed by server user_id, and mirrors each saved
 * user into the RongIM user-info cache. saveUser uses hasUser to choose between insert and update.
 * The User overloads also store the full bean as JSON, while the UserBase overloads keep only
 * name, photo and account. Database errors are printed and swallowed.
 */
package cn.cyrorio.android.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.bean.UserBase;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class UserDao {
	
	/**
	 * Taken from the app singleton when the DAO is constructed.
	 */
	private DBHelper dbHelper = CyroRio.getInstance().getDbHelper();
	
	private String getTableName() {
		return "user";
	}
	
	public static void createTable(SQLiteDatabase db) {
		// Of these columns, the methods here write only user_id, user_name, head_photo, account
		// and user_json. user_id is not unique, so one row per user is kept only because saveUser
		// checks hasUser first.
		String sql = "CREATE TABLE IF NOT EXISTS " + "user" 
	    		+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	    		+ "user_id INTEGER NOT NULL,"
	    		+ "user_name TEXT,"
	    		+ "head_photo TEXT,"
	    		+ "IM_token TEXT,"
	    		+ "account TEXT,"
	    		+ "passwd TEXT,"
	    		+ "user_json TEXT)";
		
		LogUtils.logInfo("CyroRio", sql);
		try {
	    	db.execSQL(sql);
	    } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insertUser(UserBase user){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("user_id", user.getId());
		cv.put("user_name", user.getNickName());
		cv.put("head_photo", user.getHeadPhoto());
		cv.put("account", user.getAccount());
		try {
			// user_json stays unset for rows created from a UserBase.
			db.insert(getTableName(), null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insertUser(User user){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("user_id", user.getId());
		cv.put("user_name", user.getNickName());
		cv.put("head_photo", user.getHeadPhoto());
		cv.put("account", user.getAccount());
		cv.put("user_json", JsonUtils.toJson(user));
		try {
			db.insert(getTableName(), null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateUser(UserBase user){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("user_name", user.getNickName());
		cv.put("head_photo", user.getHeadPhoto());
		try {
			// Only name and photo change; account and user_json keep their stored values.
			db.update(getTableName(), cv, String.format("user_id=?"), new String[] {String.valueOf(user.getId())});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateUser(User user){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("user_name", user.getNickName());
		cv.put("head_photo", user.getHeadPhoto());
		// Also replaces user_json, unlike the UserBase update.
		cv.put("user_json", JsonUtils.toJson(user));
		try {
			db.update(getTableName(), cv, String.format("user_id=?"), new String[] {String.valueOf(user.getId())});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean hasUser(int userId){
		boolean hasRecord = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = String.format("select user_id from %s where user_id=?", getTableName());
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[]{String.valueOf(userId)});
			// Any matching row counts. A failed query is logged and reported as absent.
			if(c.getCount() > 0){
				hasRecord = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		return hasRecord;
	}
	
	public void saveUser(UserBase user){
		if (user != null) {
			// Insert-or-update keeps one row per user, and the RongIM cache is refreshed
			// afterwards in both cases.
			if (hasUser(user.getId())) {
				updateUser(user);
			}else {
				insertUser(user);
			}
			
			// 刷新融云的用户信息缓存; a user without a head photo gets no portrait
			RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(user.getId()), user.getNickName(), user.getHeadPhoto() == null ? null : Uri.parse(user.getHeadPhoto())));
		}
	}
	
	public void saveUser(User user){
		if (user != null) {
			// Same flow as the UserBase overload, except the insert or update also writes
			// user_json.
			if (hasUser(user.getId())) {
				updateUser(user);
			}else {
				insertUser(user);
			}
			
			// 刷新融云的用户信息缓存; a user without a head photo gets no portrait
			RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(user.getId()), user.getNickName(), user.getHeadPhoto() == null ? null : Uri.parse(user.getHeadPhoto())));
		}
	}
	
	/**
	 * Overloads are chosen at compile time, so every element goes through saveUser(UserBase) even
	 * if it is a User at runtime, and no user_json is written.
	 */
	public void saveUsers(List<UserBase> users){
		if (users != null && users.size() > 0) {
			for (UserBase user : users) {
				saveUser(user);
			}
		}
	}
	
	/**
	 * Rebuilds only id, nickname and head photo from the row. Returns null when the user is absent
	 * or the query fails.
	 */
	public UserBase getUser(int userId){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = String.format("select user_name,head_photo from %s where user_id=?", getTableName());
		Cursor c = null;
		UserBase user = null;
		try {
			c = db.rawQuery(sql, new String[]{String.valueOf(userId)});
			if(c.moveToFirst()){
				user = new UserBase();
				user.setId(userId);
				user.setNickName(c.getString(0));
				user.setHeadPhoto(c.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		return user;
	}
}

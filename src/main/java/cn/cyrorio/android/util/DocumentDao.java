/*
 * Stores Document beans in the SQLite "document" table, keyed by server document_id. Each row
 * holds the full bean as JSON, a collect status and a local file path. saveDocuments uses
 * hasDocument to choose between insert and update. Database failures are printed and swallowed,
 * not thrown.
 */
package cn.cyrorio.android.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.Document;

import java.util.List;

public class DocumentDao {

	/**
	 * Taken from the application singleton when the DAO is constructed, so the app instance must
	 * exist first.
	 */
	private DBHelper dbHelper = CyroRio.getInstance().getDbHelper();
	
	private String getTableName() {
		return "document";
	}
	
	public static void createTable(SQLiteDatabase db) {
		// IF NOT EXISTS makes repeated calls harmless. document_id has no unique constraint, so
		// one row per id is kept only because saveDocuments checks hasDocument first.
		String sql = "CREATE TABLE IF NOT EXISTS " + "document" 
	    		+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
	    		+ "document_id INTEGER NOT NULL,"
	    		+ "local_url TEXT,"
	    		+ "collect_status TEXT DEFAULT '0',"
	    		+ "document_json TEXT)";
		
		LogUtils.logInfo("CyroRio", sql);
		try {
	    	db.execSQL(sql);
	    } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void insertDocument(Document doc){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("document_id", doc.getId());
		cv.put("collect_status", doc.getCollectStatus());
		cv.put("document_json", JsonUtils.toJson(doc));
		try {
			// local_url is not set here, so a new row starts with no local path.
			db.insert(getTableName(), null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateDocument(Document doc){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("collect_status", doc.getCollectStatus());
		cv.put("document_json", JsonUtils.toJson(doc));
		try {
			// Matches on document_id and leaves local_url untouched, so a stored file path
			// survives refreshes from the server.
			db.update(getTableName(), cv, String.format("document_id=?"), new String[] {String.valueOf(doc.getId())});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveDocuments(List<Document> docs){
		if(docs != null && docs.size() > 0){
			for (Document doc : docs) {
				if (hasDocument(doc.getId())) {
					updateDocument(doc);
					// After the update, the stored local path is copied into the bean so callers
					// see it. Inserted docs keep whatever path the bean already had.
					String localUrl = this.getLocalUrl(doc.getId());
					doc.setLocalUrl(localUrl);
				}else {
					insertDocument(doc);
				}
			}
		}
	}
	
	public boolean hasDocument(int documentId){
		boolean hasRecord = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = String.format("select document_id from %s where document_id=?", getTableName());
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[]{String.valueOf(documentId)});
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
	
	public void updateLocalUrl(int documentId, String localUrl){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("local_url", localUrl);
		try {
			db.update(getTableName(), cv, String.format("document_id=?"), new String[] {String.valueOf(documentId)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getLocalUrl(int documentId){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = String.format("select local_url from %s where document_id=?", getTableName());
		String url = null;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[]{String.valueOf(documentId)});
			// Reads the first matching row. Returns null when there is no row, the column is null
			// or the query fails.
			if(c.moveToFirst()){
				url = c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		return url;
	}
}

/*
 * File-system helpers: app directories on external storage, unique file names, opening files by
 * MIME type, resolving content URIs to paths, an on-disk JSON response cache, and cache sizing and
 * clearing. Each cache file is named by an MD5 key built from the API URL, the parameters and the
 * current user. writeCache stores a bean as JSON under that key, and readCache parses it back into
 * a requested class. The path getters create their directories on demand.
 */
package cn.cyrorio.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
	/**
	 * Keyed by lower-case extension including the dot, e.g. ".pdf", which is the form getMimeType
	 * looks up.
	 */
	public static final Map<String, String> MIME_TYPES = new MimeTypeTable();
    
    public static String getAppRootPath() {
    	return Environment.getExternalStorageDirectory()
		.getAbsolutePath()
		+ "/CyroRio";
    }
    
	/**
	 * A null path means the root itself, and the directory is created if missing. When external
	 * storage is not mounted, a toast is shown and null is returned, so callers must check for
	 * null.
	 */
	public static String getAppDirectory(Context context, String path){
		String FilePath = null;
		if(path == null) {
			path = "";
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FilePath = getAppRootPath() + path;
			LogUtils.logDebug("CyroRio", "FilePath: " + FilePath);
			File files = new File(FilePath);
			if(!files.exists()){
				files.mkdirs();
			}
		} else {
			Toast.makeText(context, "SDCard不存在", Toast.LENGTH_SHORT).show();
		}
		return FilePath;
	}
	
	/**
	 * Example: if dir/report.pdf exists, it tries report(1).pdf, report(2).pdf and so on up to
	 * report(100).pdf, returning the first free name. If all are taken it returns null. A taken
	 * path with no dot at all also gives null.
	 */
	public static String getUniqueFilePath(String dirPath, String fileName) {
		String filePath = dirPath + "/" + fileName;
		if(fileExists(filePath)) {
			String filePathWithoutExtension = null;
			try {
				filePathWithoutExtension = filePath.substring(0, filePath.lastIndexOf("."));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			String extension = fileName.substring(fileName.lastIndexOf("."));
			for(int i=1; i<=100; i++) {
				String filePathTmp = filePathWithoutExtension + "(" + i + ")" + extension;
				if(!fileExists(filePathTmp)) {
					filePath = filePathTmp;
					break;
				} else {
					filePath = null;
				}
			}
		}
		return filePath;
	}
	
	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * Returns false and shows a toast when startActivity throws, e.g. when no app handles the
	 * type.
	 */
	public static boolean openFile(Context context, String filePath) {
		boolean isOpenSuccess = false;
		try {
			Intent intent = createOpenFileIntent(filePath);
			context.startActivity(intent);
			isOpenSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "文件打开失败", Toast.LENGTH_SHORT).show();
		}
		return isOpenSuccess;
	}
	
	public static Intent createOpenFileIntent(String filePath) {
		String mimeType = getMimeType(filePath);
		Intent intent=new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		// NEW_TASK allows starting from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(filePath);
	    Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, mimeType);
		return intent;
	}
	
	public static String getMimeType(String filePath) {
		// The extension is everything from the last dot, lower-cased. An unknown extension gives a
		// null MIME type, and a path with no dot throws StringIndexOutOfBoundsException.
		String fileType = filePath.substring(filePath.lastIndexOf("."),filePath.length()).toLowerCase();
		String mimeType = null;
		mimeType = MIME_TYPES.get(fileType);
		return mimeType;
	}
	
    @SuppressLint("NewApi")
    public static String getFilePathFromUri(Context context, Uri uri){
    	String filePath = null;
    	String[] proj = { MediaStore.Images.Media.DATA };
    	// On API 19 and up, a document URI is resolved by looking up its id among external image
    	// media and reading the _data column.
    	if(Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)){
    		//如果是 4.4 以上版本并且是 document uri
    		String wholeID = DocumentsContract.getDocumentId(uri);
    		// Document ids take the form "type:id", e.g. "image:1234" gives "1234". The lookup is
    		// only against image media, so an id without a colon (a downloads item "1234") gives no path.
    		if(wholeID.indexOf(':') < 0){
    			return null;
    		}
    		String id = wholeID.split(":")[1];
    		// where id is equal to             
    		String sel = MediaStore.Images.Media._ID + "=?";
    		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
    		                          proj, sel, new String[]{ id }, null);
    		int column_index = cursor.getColumnIndex(proj[0]);
    		if(cursor.moveToFirst()){
    			filePath = cursor.getString(column_index);
    		}
    		cursor.close();
    	}else{
			// Any other URI is queried directly for its _data column, and a null cursor gives a
			// null path.
			Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if(cursor != null){
				//获取_data列的索引值
				int column_index = cursor.getColumnIndexOrThrow(proj[0]);
				//将光标移至开头 ，这个很重要，不小心很容易引起越界; an empty cursor gives no path
				if(cursor.moveToFirst()){
					//最后根据索引值获取图片路径
					filePath = cursor.getString(column_index);
				}
				cursor.close();
			}
    	}
		return filePath;
    }
    
	public static String getCacheDirectory(Context context){
		String cacheDir;
		// The internal cache is used only when external storage is both unmounted and removable;
		// in every other case the external cache directory is used.
		if(!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()){
			cacheDir = context.getCacheDir().getPath();
		}else{
			cacheDir = context.getExternalCacheDir().getPath();
		}
		File file = new File(cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return cacheDir;
	}
	
	public static String getCachePath(Context context, String path){
		if(path == null) {
			path = "";
		}
		// path is appended as given, so it should start with a separator, like "/cache_files".
		String cachePath = getCacheDirectory(context) + path;
		File file = new File(cachePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return cachePath;
	}
	
	public static void writeCache(Context context, String apiPath, Map<String, Object> params, Object jsonBean) {
		if(jsonBean == null) {
			return;
		}
		// The same API path, params and user always map to the same file, so a later write
		// replaces the earlier one.
		String cacheKey = buildCacheKey(context, apiPath, params);
		String cachePath = getCachePath(context, "/cache_files") + File.separator + cacheKey;
		try {
			FileOutputStream fout = new FileOutputStream(cachePath);
			String json = JsonUtils.toJson(jsonBean);
			byte[] bytes = json.getBytes();               
			fout.write(bytes);  
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static <T> Object readCache(Context context, String apiPath, Map<String, Object> params, Class<T> tClass) {
		String cacheKey = buildCacheKey(context, apiPath, params);
		Object t = null;
		String cachePath = getCachePath(context, "/cache_files") + File.separator + cacheKey;
		// Returns null when there is no cache file or when reading or parsing fails; otherwise
		// returns an instance of tClass.
		if(fileExists(cachePath)) {
			try {
				FileInputStream fin = new FileInputStream(cachePath);   
				int length = fin.available(); 
				byte [] buffer = new byte[length];   
				fin.read(buffer);     
				String json = EncodingUtils.getString(buffer, "UTF-8");
				fin.close();         
				t = JsonUtils.fromJson(json, tClass);
			} catch (Exception e) {
				e.printStackTrace();
			}  
		}
		return t;
	}
	
	public static String buildCacheKey(Context context, String apiPath, Map<String, Object> params) {
		if(params == null) {
			params = new HashMap<String, Object>();
		}
		// Writes uId into the caller's map when one is passed, so cache entries differ per user.
		// For params holding page=1 and user 7, the key hashes the full URL followed by the JSON
		// of a map holding page and uId=7.
		params.put("uId", UserPrefs.getUserId(context));
		return CryptoUtil.md5(ApiUrl.getFullUrl(apiPath) + JsonUtils.toJson(params));
	}
	
	public static void clearCache(Context context) {
		// Clears in this order: WebView databases, the internal cache, the external cache when it
		// is usable, then the app temp directory.
		clearWebViewDatabase(context);

        //清理缓存目录cache下的所有内容
        deleteRecursively(context.getCacheDir());
        //清理sdcard上APP的缓存目录下的所有内容
        if("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()){  
            deleteRecursively(context.getExternalCacheDir());  
        }

        //清理临时目录下的所有内容
        String tempPath = FileUtils.getAppDirectory(context, "/temp");
        if(tempPath != null) {
        	FileUtils.deleteRecursively(new File(tempPath));
        }
        
	}
	
	public static void deleteRecursively(File file) {
		// Only files are deleted; every directory, this one included, is kept. A null, missing or
		// non-directory argument does nothing.
		if(file != null && file.exists() && file.isDirectory()) {
			for(File files : file.listFiles()) {
				if(files.isDirectory()) {
					deleteRecursively(files);
				} else {
					files.delete();
				}
			}
		}
	}
	
	public static long getDirectorySize(File f){
		long size = 0;
        try {
            // Sums file lengths recursively. Any exception, such as a null listing, is logged and
            // the size summed so far is returned, so a null f gives 0.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++){
                if (flist[i].isDirectory()){
                    size = size + getDirectorySize(flist[i]);
                }
                else{
                  size = size + flist[i].length(); 
                }
            }    
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return size;
	}
	
	public static String formatFileSize(double size){
		// Sizes under 1 MB are shown in KB and larger ones in MB, with two decimals rounded half
		// up. For example, 1536 bytes gives "1.50KB" and 3145728 gives "3.00MB".
		double kbSize = size / 1024;
		double mbSize = kbSize / 1024;
	    if(mbSize < 1){
	    	return new BigDecimal(Double.toString(kbSize)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
	    }else{
	    	return new BigDecimal(Double.toString(mbSize)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
	    }
	}
	
	public static String getCacheSize(Context context){
	    long size = 0;
	    size = size + getDirectorySize(context.getCacheDir());  
	    // Uses the same condition as clearCache, so the size covers the same two cache directories
	    // that clearCache empties.
	    if("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()){  
	    	size = size + getDirectorySize(context.getExternalCacheDir());  
        }
	    return formatFileSize(size);
    }

	public static String getWebViewCachePath(Context context) {
		// Builds the path only; nothing here creates the directory.
		String webViewCachePath = context.getCacheDir().getAbsolutePath() + "/webview_cache";
		return webViewCachePath;
	}
	
	public static void clearWebViewDatabase(Context context) {
		try {
			//清理掉webview缓存数据库
			context.deleteDatabase("webview.db");  
            context.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

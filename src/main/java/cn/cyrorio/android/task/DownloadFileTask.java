/*
 * Downloads the file at a given URL into an app directory while showing an indeterminate progress
 * dialog, then reports the local path or null to a callback. onPreExecute shows the dialog, and
 * doInBackground streams the response body into a uniquely named local file. onPostExecute or
 * onCancelled dismiss the dialog; its field is shared only by these UI-thread callbacks. On a URL
 * or I/O error the partly written file is deleted and null is delivered under
 * "TASK_DOWNLOAD_FILE".
 */
package cn.cyrorio.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 文件下载异步任务
 * ResultCallback.onTaskResult result为本地文件路径
 */
public class DownloadFileTask extends AsyncTask<Void, Integer, String> {
    private ResultCallback listener;
    private String url;
    private ProgressDialog progressDialog;
    private Context context;

    public DownloadFileTask(Context context, ResultCallback listener, String url) {
        this.context = context;
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        // 显示进度对话框
        showProgressDialog();
    }

    protected String downloadFile(Void... params) {
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection conn = null;
        URL realUrl;

        // The local name is the text after the last slash of the URL, made unique by FileUtils
        // within the app's exam_file directory. The path is computed before the try so the failure
        // branch can still delete it.
        String localPath = FileUtils.getUniqueFilePath(
                FileUtils.getAppDirectory(context, "/exam_file"),
                url.substring(url.lastIndexOf("/") + 1));

        LogUtils.logDebug("CyroRio", "localUrl=" + localPath);

        boolean failed = false;
        try {
            // Only the last path segment is percent-encoded, so a URL ending in /d/a b.pdf becomes
            // .../d/a+b.pdf here and .../d/a%20b.pdf after the next line, because URLEncoder
            // writes spaces as plus signs.
            String urlString = url.substring(0, url.lastIndexOf("/") + 1) + URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1), "UTF-8");
            urlString = urlString.replace("+", "%20"); // 空格替换

            LogUtils.logDebug("CyroRio", "urlString=" + urlString);

            realUrl = new URL(urlString);
            conn = (HttpURLConnection) realUrl.openConnection();
            is = conn.getInputStream();
            File file = new File(localPath);
            file.createNewFile();
            os = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
            is.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            failed = true;
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        } finally {
            // Runs on success and failure alike, so the output stream is closed before the failure
            // branch tries to delete the file.
            try {
                if (os != null) {
                    os.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (failed) {
            // 下载失败时删除本地文件
            File temp = new File(localPath);
            if (temp.exists()) {
                temp.delete();
            }
            return null;
        }

        // 返回文件路径
        return localPath;
    }

    /**
     * The dialog is dismissed before the listener is notified; on failure the listener receives
     * null.
     */
    protected void deliverResult(String result) {
        dismissProgressDialog();
        if (listener != null) {
            listener.onTaskResult("TASK_DOWNLOAD_FILE", result);
        }
    }

    protected void updateProgress(Integer... progress) {
        int percent = progress[0];
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        dismissProgressDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return downloadFile(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    /**
     * 显示进度对话框
     *
     * @return progressDialog
     */
    private ProgressDialog showProgressDialog() {
        // The dialog is built once per instance and reused if shown again; the user can cancel it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在下载...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 取消进度对话框
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

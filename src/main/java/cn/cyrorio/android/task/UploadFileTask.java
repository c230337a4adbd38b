/*
 * Uploads a local file as a multipart POST to the upload URL and parses a 200 response body as an
 * UploadFileResult for the callback. The request carries a fileType text field and the file
 * itself, and the response is read as UTF-8 and parsed with JsonUtils. A missing file, a non-200
 * status, or a protocol or I/O error leaves the result null, which is delivered under
 * "TASK_UPLOAD_FILE".
 */
package cn.cyrorio.android.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.UploadFileResult;
import cn.cyrorio.android.util.ApiUrl;
import cn.cyrorio.android.util.JsonUtils;
import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.MimeTypeTable;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 文件上传异步任务
 */
public class UploadFileTask extends AsyncTask<Void, Void, BaseResult> {
    private ResultCallback listener;
    private Context context;
    private String fileType;
    private String filePath;

    public UploadFileTask(Context context, ResultCallback listener, String fileType, String filePath) {
        this.context = context;
        this.listener = listener;
        this.fileType = fileType;
        this.filePath = filePath;
    }

    protected BaseResult uploadFile(Void... params) {
        BaseResult result = null;
        String url = ApiUrl.getUploadUrl();
        HttpClient httpClient = new DefaultHttpClient();
        // Lower-cased extension including the dot, e.g. "/x/Report.PDF" gives ".pdf". A path
        // without a dot gives "", which has no MIME type.
        String extension = filePath.lastIndexOf(".") < 0 ? "" : filePath.substring(filePath.lastIndexOf(".")).toLowerCase();
        String fileMimeType = MIME_TYPES.get(extension);

        HttpPost httpPost = new HttpPost(url);

        // 构建请求部分
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // Browser-compatible mode writes only minimal part headers, as browser form posts do.
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // 文件类型
        builder.addTextBody("fileType", fileType);
        // 上传文件路径
        File file = new File(filePath);
        // The existence check comes before any network work, so a missing file returns null
        // without a request being sent.
        if (file.exists()) {
            builder.addBinaryBody("file", file);
            httpPost.setEntity(builder.build());

            String httpResult = null;
            try {
                // 发送请求并接收返回数据
                HttpResponse httpResponse = httpClient.execute(httpPost);
                LogUtils.logDebug("CyroRio", "TASK_UPLOAD_FILE " + httpResponse.getStatusLine());
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // Any other status leaves httpResult null, so nothing is parsed and null is
                // delivered even if the server sent a body.
                if (statusCode == HttpStatus.SC_OK) {
                    try {
                        httpResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        LogUtils.logDebug("CyroRio", "TASK_UPLOAD_FILE" + httpResult);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 解析结果
            if (httpResult != null) {
                // The listener receives this as an Object and must cast it to UploadFileResult to
                // read its fields.
                result = JsonUtils.fromJson(httpResult, UploadFileResult.class);
            }
        }
        return result;
    }

    protected void deliverResult(BaseResult result) {
        if (listener != null) {
            listener.onTaskResult("TASK_UPLOAD_FILE", result);
        }
    }


    @Override
    protected BaseResult doInBackground(Void... params) {
        return uploadFile(params);
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        deliverResult(result);
    }


    // 常用数据的类型
    public static final Map<String, String> MIME_TYPES = new MimeTypeTable();
}

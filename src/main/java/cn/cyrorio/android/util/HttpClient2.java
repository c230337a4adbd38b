package cn.cyrorio.android.util;

import cn.cyrorio.android.activity.CyroRio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Synchronous HTTP for the account calls, which run off the main thread. Both methods send the
 * stored JSESSIONID and store the one the server sets, so later requests (Volley's included) stay
 * in the same session. They return the response body, or null when the request fails.
 */
public class HttpClient2 {

    public static String get(String url) {
        return request(url, null);
    }

    /**
     * Sends the pairs as a UTF-8 form.
     */
    public static String post(String url, List<NameValuePair> form) {
        return request(url, URLEncodedUtils.format(form, "UTF-8"));
    }

    private static String request(String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            String sessionId = UserPrefs.getSessionId(CyroRio.getInstance());
            if (sessionId != null) {
                connection.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                body.write(buffer, 0, n);
            }
            in.close();
            saveSessionId(connection);
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Stores the JSESSIONID of a "Set-Cookie: JSESSIONID=...; Path=/" header, if there is one.
     */
    private static void saveSessionId(HttpURLConnection connection) {
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            for (String cookie : header.getValue()) {
                if (cookie.startsWith("JSESSIONID=")) {
                    int end = cookie.indexOf(';');
                    UserPrefs.setSessionId(CyroRio.getInstance(),
                            cookie.substring(11, end < 0 ? cookie.length() : end));
                }
            }
        }
    }
}

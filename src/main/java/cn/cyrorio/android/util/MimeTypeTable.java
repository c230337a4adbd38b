package cn.cyrorio.android.util;

import java.util.HashMap;

/**
 * MIME types of the files the app opens and uploads, keyed by the lower-case extension with its
 * dot (".pdf"). Unknown extensions give null.
 */
public class MimeTypeTable extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public MimeTypeTable() {
        put(".pdf", "application/pdf");
        put(".doc", "application/msword");
        put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        put(".ppt", "application/vnd.ms-powerpoint");
        put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        put(".xls", "application/vnd.ms-excel");
        put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        put(".txt", "text/plain");
        put(".zip", "application/zip");
        put(".rar", "application/x-rar-compressed");
        put(".jpg", "image/jpeg");
        put(".jpeg", "image/jpeg");
        put(".png", "image/png");
        put(".gif", "image/gif");
    }
}

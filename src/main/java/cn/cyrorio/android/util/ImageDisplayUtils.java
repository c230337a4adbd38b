/*
 * Starts Volley image loads through the shared ImageLoader of CyroRio and derives size-specific
 * thumbnail URLs. The untagged overloads use Volley's stock listener. The tagged ones use
 * ImageDisplayListener, so the caller must set the same tag on the view first, or the bitmap is
 * never shown.
 */
package cn.cyrorio.android.util;

import android.widget.ImageView;

import cn.cyrorio.android.activity.CyroRio;

import com.android.volley.toolbox.ImageLoader;

public class ImageDisplayUtils {
    public static void display(String url, ImageView imageView, int loadingResId, int errorResId) {
        display(url, imageView, loadingResId, errorResId, 0, 0);
    }

    public static void display(String url, ImageView imageView, int loadingResId, int errorResId, int maxWidth, int maxHeight) {
        // A literal "null" string counts as missing, just like a null reference; both show the
        // error image at once.
        if (url != null && !url.equals("null")) {
            if (!url.startsWith("http://"))
                url = "http://" + url;
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, loadingResId, errorResId);
            // A maxWidth and maxHeight of 0 ask Volley for the image at full size.
            CyroRio.getInstance().getImageLoader().get(url, listener, maxWidth, maxHeight);
        } else {
            imageView.setImageResource(errorResId);
        }
    }

    public static void display(String url, ImageView imageView, int loadingResId, int errorResId, Object tag) {
        display(url, imageView, loadingResId, errorResId, tag, 0, 0);
    }

    public static void display(String url, ImageView imageView, int loadingResId, int errorResId, Object tag, int maxWidth, int maxHeight) {
        if (url != null && !url.equals("null")) {
            if (!url.startsWith("http://"))
                url = "http://" + url;
            // loadingResId becomes the listener's placeholder for the cache-miss callback.
            ImageDisplayListener listener = new ImageDisplayListener(errorResId, imageView, tag, loadingResId);
            CyroRio.getInstance().getImageLoader().get(url, listener, maxWidth, maxHeight);
        } else {
            imageView.setImageResource(errorResId);
        }
    }

    /**
     * Inserts a size prefix before the last path segment. Format 0 or 1 picks 60, 120, 320 or 640,
     * format 2 picks 320, 480 or 640, and other formats add nothing. Example: "a/b/c.jpg", format
     * 1, sizeHint 100 gives "a/b/120_120_PX_c.jpg". With no '/', the prefix goes before the whole
     * string. Null or empty input returns null.
     */
    public static String getThumbnailUrl(String originalUrl, int format, int sizeHint) {
        String thumbnailUrl = null;
        if (originalUrl != null && !originalUrl.isEmpty()) {
            String extra = "";
            if (format == 0 || format == 1) {
                if (sizeHint <= 60) {
                    extra = "60_60_PX_";
                } else if (sizeHint <= 120) {
                    extra = "120_120_PX_";
                } else if (sizeHint <= 320) {
                    extra = "320_320_PX_";
                } else {
                    extra = "640_640_PX_";
                }
            } else if (format == 2) {
                if (sizeHint <= 320) {
                    extra = "320_320_PX_";
                } else if (sizeHint <= 480) {
                    extra = "480_480_PX_";
                } else {
                    extra = "640_640_PX_";
                }
            }
            thumbnailUrl = originalUrl.substring(0, originalUrl.lastIndexOf("/") + 1) +
                    extra + originalUrl.substring(originalUrl.lastIndexOf("/") + 1);
        }
        return thumbnailUrl;
    }
}

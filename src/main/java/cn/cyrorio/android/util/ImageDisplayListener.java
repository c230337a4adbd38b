/*
 * Handles Volley image callbacks. It writes a loaded bitmap only into a view whose tag still
 * equals the tag given at creation, so a view reused for another image is not overwritten.
 * Otherwise it falls back to resource images.
 */
package cn.cyrorio.android.util;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

final class ImageDisplayListener implements ImageLoader.ImageListener{
    final int errorResId;
    final ImageView imageView;
    final Object tag;
    final int defaultResId;

    ImageDisplayListener(int errorResId,ImageView imageView,Object tag,int defaultResId){
        this.errorResId = errorResId;
        this.imageView = imageView;
        this.tag = tag;
        this.defaultResId = defaultResId;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Zero means there is no error image, and the view is left as it is.
        if(errorResId != 0) {
            imageView.setImageResource(errorResId);
        }
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
        // Volley reports a cache miss by calling back at once with a null bitmap, so the else
        // branch shows the placeholder while the load runs.
        if(imageContainer.getBitmap() != null) {
            if(imageView.getTag() != null && imageView.getTag().equals(tag)) {
                imageView.setImageBitmap(imageContainer.getBitmap());
            }
        }else {
            if (defaultResId != 0) {
                imageView.setImageResource(defaultResId);
            }
        }
    }
}

package cn.cyrorio.android.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;

/**
 * Saves a downloaded photo to the app's photo directory.
 */
class ImageSaveListener implements Response.Listener<Bitmap> {
    final Context context;
    final String photoUrl;

    ImageSaveListener(Context context, String photoUrl) {
        this.context = context;
        this.photoUrl = photoUrl;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        PhotoUtils.savePhoto(context, photoUrl, bitmap);
    }
}

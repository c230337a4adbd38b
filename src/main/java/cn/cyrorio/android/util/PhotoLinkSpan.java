/*
 * Makes a clickable text span that opens ShowPhotoActivity and passes the stored URL as
 * EXTRA_PHOTO_URL. The stored context must be able to start an activity.
 */
package cn.cyrorio.android.util;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.cyrorio.android.activity.ShowPhotoActivity;

public class PhotoLinkSpan extends ClickableSpan {
    private Context context;
    private String url;

    public PhotoLinkSpan(Context context,String url) {
        this.context = context;
        this.url = url;
    }
    @Override
    public void onClick(View widget) {
        // With a null URL, a click does nothing instead of opening the viewer with no address.
        if (url == null)
            return;
        Intent intent = new Intent(context, ShowPhotoActivity.class);
        intent.putExtra(ShowPhotoActivity.EXTRA_PHOTO_URL, this.url);
        context.startActivity(intent);
    }

}

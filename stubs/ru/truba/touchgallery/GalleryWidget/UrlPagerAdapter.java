// Stand-in for the TouchGallery library's UrlPagerAdapter: one ImageView per image, fetched
// through the app's volley ImageLoader, or decoded directly for a local path or file: URI.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cyrorio.android.activity.CyroRio;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

    public UrlPagerAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    /**
     * A null location leaves the page empty.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        String url = resources.get(position);
        if (url != null) {
            if (url.startsWith("/") || url.startsWith("file:")) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(url).getPath()));
            } else {
                CyroRio.getInstance().getImageLoader()
                        .get(url, ImageLoader.getImageListener(imageView, 0, 0));
            }
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }
}

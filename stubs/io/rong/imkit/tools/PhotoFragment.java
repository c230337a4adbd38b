// Stand-in for the RongCloud IM SDK's PhotoFragment: shows a chat photo that is already on this
// device (file: or content: Uri); there is no IM server to download one from.
package io.rong.imkit.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class PhotoFragment extends Fragment {

    private ImageView imageView;

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        return imageView;
    }

    /**
     * The thumbnail is not used: the photo is either readable at once or not at all.
     */
    public void initPhoto(Uri uri, Uri thumbUri, PhotoDownloadListener listener) {
        Bitmap bitmap = null;
        // Other schemes, such as http, leave bitmap null and end in onDownloadError; the SDK
        // downloads them.
        if ("file".equals(uri.getScheme()) || "content".equals(uri.getScheme())) {
            try {
                InputStream stream = getActivity().getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (IOException e) {
                bitmap = null;
            }
        }
        if (bitmap == null) {
            listener.onDownloadError();
        } else {
            imageView.setImageBitmap(bitmap);
            listener.onDownloaded(uri);
        }
    }
}

/*
 * Receives the outcome of the photo fragment's download. A success stores the file's Uri on
 * ChatPhotoActivity.fileUri; an error shows a short toast and leaves fileUri as it was.
 */
package cn.cyrorio.android.activity;

import android.net.Uri;
import android.widget.Toast;

import io.rong.imkit.tools.PhotoFragment;

/**
 * Keeps the downloaded chat photo's file, which the save menu copies.
 */
class ChatPhotoDownloadListener implements PhotoFragment.PhotoDownloadListener {
    final ChatPhotoActivity activity;

    ChatPhotoDownloadListener(ChatPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloaded(Uri uri) {
        // Each success overwrites any earlier Uri, so the save menu always copies the file from
        // the most recent download.
        activity.fileUri = uri;
    }

    @Override
    public void onDownloadError() {
        Toast.makeText(activity, "图片下载失败", Toast.LENGTH_SHORT).show();
    }
}

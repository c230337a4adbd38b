/*
 * Handles the document screen's upload button. It does not upload anything; it shows a sharing
 * hint window anchored to the toolbar, then a toast. The window is kept on
 * DocumentActivity.scanToLoginWindow, so the same instance is reused on later taps.
 */
package cn.cyrorio.android.activity;

import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.ScanToLoginWindow;

class DocumentUploadListener implements CustomToolBar.OnRightBtnRightClickListener {
    final DocumentActivity activity;
    DocumentUploadListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // The login hint window is built once and reused on later taps.
        if (activity.scanToLoginWindow == null) {
            activity.scanToLoginWindow = new ScanToLoginWindow(
                    activity, "分享资料", "懂得分享的人，也更容易收获！\n分享资料，请登录「示例应用」官网\napp.example");
        }
        // Shown anchored to the toolbar.
        activity.scanToLoginWindow.showWithAnimation(activity.toolBar, true);

        // The toast runs on every tap, whether or not the window was just created.
        ToastHelper.show("btn_document_upload");
    }
}

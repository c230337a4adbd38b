/*
 * List adapter that binds Document entries to rows showing the title, three attributes, the size
 * and uploader, the upload time and a menu button. Each bind sets a fresh DocumentClickListener
 * that captures that row's position and document. That listener opens a DocumentMenuWindow whose
 * item listener and download callback are separate classes, each given a back-reference to the
 * listener. Its downloadDocument starts a DownloadFileTask only when the previous one is finished
 * and reports a download count, and submitCollectDocument sends a collect request. showShareMenu
 * builds and shows a share window only when a title is given.
 */
package cn.cyrorio.android.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.Document;
import cn.cyrorio.android.task.DownloadFileTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.UserClickableSpan;
import cn.cyrorio.android.widget.DocumentMenuWindow;
import cn.cyrorio.android.widget.PopupDialog;
import cn.cyrorio.android.widget.ShareMenuWindow;

public class DocumentAdapter extends MyBaseAdapter<Document> {
	/**
	 * Last window built by showShareMenu, or null.
	 */
	private ShareMenuWindow shareMenu;

	public DocumentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.document_item, parent,
					false);
		}
		LinearLayout layout = ViewFinder.findView(convertView, R.id.document_item_layout);
		//标题
		TextView docTitle = ViewFinder.findView(convertView, R.id.document_title);
		TextView attribute1 = ViewFinder.findView(convertView, R.id.document_attribute1);
		TextView attribute2 = ViewFinder.findView(convertView, R.id.document_attribute2);
		TextView attribute3 = ViewFinder.findView(convertView, R.id.document_attribute3);
		//文件大小  || 来自
		TextView sizeFromView = ViewFinder.findView(convertView, R.id.document_size_from);
		//上传时间
		TextView releaseTime = ViewFinder.findView(convertView, R.id.document_releasetime);
		//菜单
		ImageView menuBtn = ViewFinder.findView(convertView, R.id.document_menu_btn);
		
		Document doc = (Document) getItem(position);
		if (doc != null) {
			if (doc.getTitle() != null) {
				docTitle.setText(doc.getTitle());
			}
			//属性
			if (doc.getAttribute1() != null) {
				// Each attribute is blanked when absent, because convertView may be a recycled row
				// that still shows another document's text.
				attribute1.setText(doc.getAttribute1());
			} else {
				attribute1.setText("");
			}
			if (doc.getAttribute2() != null) {
				attribute2.setText(doc.getAttribute2());
			} else {
				attribute2.setText("");
			}
			if (doc.getAttribute3() != null) {
				attribute3.setText(doc.getAttribute3());
			} else {
				attribute3.setText("");
			}
			//大小
			sizeFromView.setText("大小 ");
			// The line is built by appending. A size of "2MB" and an uploader called userA give
			// "大小 2MB  来自  userA", and the size part is left out when it is null.
			if (doc.getSize() != null) {
				sizeFromView.append(doc.getSize());
			}
			sizeFromView.append("  来自  ");
			//来自
			String userName = doc.getUserName();
			if (userName != null) {
				// The span covers the whole name and carries the uploader's id. LinkMovementMethod
				// is needed for the span to receive taps.
				SpannableString name = new SpannableString(userName);
				name.setSpan(new UserClickableSpan(context, userName, doc.getUserId()), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sizeFromView.append(name);
				sizeFromView.setMovementMethod(LinkMovementMethod.getInstance());
			}
			//上传时间
			releaseTime.setText("上传时间：" + AppUtils.formatRelativeTime(doc.getReleaseTime()));

			// A new listener is set on every bind because each one captures its position and
			// document when it is constructed.
			menuBtn.setOnClickListener(new DocumentClickListener(position));
			
		}
		return convertView;
	}
	/** 上报下载次数 */
	private void uploadDownloadCount(int docId) {
		// The callback is null, so the result of the count report is not handled here.
		CyroRio.getInstance().getDocumentService().uploadExamDownloadCount(null, docId);
	}
	/** 显示分享菜单 */
	final void showShareMenu(View anchor, String url, String title, String content) {
		// The old reference is dropped first, so with a null title no window is created and
		// shareMenu stays null.
		shareMenu = null;
		if (title!=null) {
			shareMenu = new ShareMenuWindow(context, title, content, url, null);
			shareMenu.showWithAnimation(anchor, true);
		}
	}
	
	/**
	 * Per-row handler for the menu button. It keeps the row's document, the menu window and the
	 * running download task.
	 */
	class DocumentClickListener implements View.OnClickListener {
		private int position;
		View anchorView;
		DocumentMenuWindow menuWindow;
		PopupDialog dialog;
		Document document;
		final DocumentAdapter adapter = DocumentAdapter.this;
		
		DocumentClickListener(int position) {
			this.position = position;
			// The document is read once at construction, so this listener keeps working on that
			// item.
			document = (Document) getItem(position);
		}
		@Override
		public void onClick(View v) {
			anchorView = v;
			if (v.getId() == R.id.document_menu_btn) {
				showMenu(v);
			}
		}
		
		private void showMenu(View anchor) {
			menuWindow = new DocumentMenuWindow(context);
			menuWindow.setOnMenuItemClickListener(menuListener);
			// Download is offered only when no local URL is recorded, and saving only when the
			// collect status is not "1".
			boolean canDownload = document.getLocalUrl() == null;
			boolean canSave = !"1".equals(document.getCollectStatus());
			menuWindow.showMenu(anchor, canDownload, canSave);
		}
		
		private DownloadFileTask downloadTask;
		/**
		 * Field initializers run before the constructor body, so both helpers receive this
		 * listener while position and document are still unset.
		 */
		private ResultCallback downloadCallback = new DocumentDownloadListener(this);
		private DocumentMenuWindow.OnMenuItemClickListener menuListener = new DocumentMenuListener(this);
		
		final void downloadDocument() {
			// A new task starts only when AppUtils.isTaskFinished reports the previous one, null
			// at first, as finished.
			if (AppUtils.isTaskFinished(downloadTask)) {
				downloadTask = new DownloadFileTask(context, downloadCallback, document.getFileUrl());
				downloadTask.execute();
			}
			
			// The count is reported on every call, even when no new task was started.
			uploadDownloadCount(document.getId());
		}
		
		void submitCollectDocument(int docId) {
			// The callback is null, so the collect response is not handled here.
			CyroRio.getInstance().getDocumentService().collectExam(null, docId);
		}
	}
}

/*
 * Composes a personal post of text and one photo, kept in a LiveInfoParam and sent through the
 * live-info service by submitLiveInfo. A picked photo (request 1) is checked and previewed. It is
 * compressed unless its path ends in ".gif", then uploaded as "liveInfoPhoto". A result under
 * request code 3 means the photo was removed: the stored photo URL is cleared and the placeholder
 * restored. The toolbar, text and photo listeners are built with a reference to this activity.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.LiveInfoParam;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.task.UploadFileTask;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.PhotoUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.widget.CustomToolBar;

/**
 * 发起个人动态信息
 */
public class ReleasePersonLiveInfoActivity extends MyFragmentActivity {
	LiveInfoParam liveInfoParam;
	EditText contentEditText;  
	private ImageView photoImageView;
	TextView remainingWordsTextView;

	/**
	 * Set false after a pick and true again when the upload result comes. canPickPhoto is reset to
	 * true when the photo is removed.
	 */
	boolean uploadFinished = true;
	boolean submitting = false;
	boolean canPickPhoto = true; 

	private UploadFileTask uploadTask;

	private InputMethodManager inputMethodManager;

	//异步任务结果返回监听器
	private ResultCallback taskListener = new ReleaseLiveInfoTaskListener(this); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 

		this.setContentView(R.layout.release_person_liveinfo_activity);  
		initToolBar();
		initViews();
		liveInfoParam = new LiveInfoParam();

		ToastHelper.show("page_liveinfo_release");
	}

	/**
	 * 初始化工具栏View
	 */
	private void initToolBar() { 
		CustomToolBar toolBar  = (CustomToolBar) this.findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_release_person_liveinfo); 
		toolBar.setLeftBtnTitleText("取消");
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new ReleaseLiveInfoBackListener(this));
		toolBar.setRightBtnRightBackground(R.drawable.accept_btn_selector);
		toolBar.setRightBtnRightVisible(true);
		toolBar.setOnRightBtnRightClickListener(new ReleaseLiveInfoPublishListener(this));
	}

	/**
	 * 初始化界面上的各个控件组件
	 */
	private void initViews() {   
		contentEditText  = (EditText) findViewById(R.id.liveinfo_edittext);
		photoImageView = (ImageView) findViewById(R.id.liveinfo_photo_imageview);
		remainingWordsTextView  = (TextView) findViewById(R.id.remain_words_count_textview);

		//设置监听器
		contentEditText.addTextChangedListener(new ReleaseLiveInfoTextWatcher(this));
		photoImageView.setOnClickListener(new ReleaseLiveInfoPhotoClickListener(this)); 

		//使输入框获取焦点
		contentEditText.setFocusable(true); 
		contentEditText.setFocusableInTouchMode(true);
		contentEditText.requestFocus();
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(contentEditText, InputMethodManager.SHOW_FORCED); 
	}

	/**
	 * 选择照片
	 */
	final void pickPhoto() {
		Intent intent = PhotoUtils.createPickImageIntent();
		startActivityForResult(intent, 1);
	}  

	/**
	 * 提交发起个人信息
	 */
	final void submitLiveInfo() {
		CyroRio.getInstance().getLiveInfoService().inputLiveInfo(taskListener, liveInfoParam);
	}

	/**
	 * 上传文件到服务器
	 * @param type 上传文件类型
	 * @param filePath 图片文件路径
	 */
	private void uploadPhoto(String type, String filePath) {
		// Only one upload runs at a time; the task starts before the progress dialog is shown.
		if(AppUtils.isTaskFinished(uploadTask)) {
			uploadTask = new UploadFileTask(this, taskListener, type, filePath);
			uploadTask.execute();
			showProgressDialog();
		} 
	} 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if(data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
				return;
			}

			Uri uri = data.getData();
			LogUtils.logInfo("CyroRio", "photoUri= " + uri);
			if (uri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
				return;
			}

			String imagePath = FileUtils.getFilePathFromUri(this, uri);
			LogUtils.logInfo("CyroRio", "imagePath= " + imagePath);
			// Non-image paths stop here with a toast, before anything is previewed or uploaded.
			if (!PhotoUtils.isImageFile(imagePath)) {
				Toast.makeText(this, "请选择正确的图片文件", Toast.LENGTH_SHORT).show();
				return;
			}

			// The preview is decoded from the original file at about 120x120, before any
			// compression.
			Bitmap bm = PhotoUtils.decodeSampledBitmap(imagePath, 120, 120);
			if (bm != null) {
				photoImageView.setImageBitmap(bm);
			}

			//只压缩不是 .gif后缀的文件
			if(!imagePath.endsWith(".gif")) { 
				// From here imagePath names the compressed copy, and that copy is what gets
				// uploaded.
				imagePath = PhotoUtils.compressAndSave(this, imagePath, 200, 800, 800);
				LogUtils.logInfo("CyroRio", "filePath= " + imagePath);
			}
			uploadFinished = false;  
			uploadPhoto("liveInfoPhoto", imagePath);   
		}
		// 图片被删除
		else if(requestCode == 3  && resultCode == Activity.RESULT_OK) {
			canPickPhoto = true;
			// Clearing the URL keeps a removed photo from being sent with the post.
			liveInfoParam.setPhotoUrl(null);
			photoImageView.setImageResource(R.drawable.add_photo_icon);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

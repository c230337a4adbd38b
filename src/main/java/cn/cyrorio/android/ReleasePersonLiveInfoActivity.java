/*
 * Composes a new personal post from text and an optional photo. Picking an image (request code 1)
 * shows it, compresses it unless it is a gif, and uploads it with `PhotoUploadTask`. The URL
 * returned is stored in `liveInfoParam`. The accept button copies the text into the same parameter
 * object and posts it to `inputLiveInfo`. `submitCallback` serves both the upload, which reports a
 * `String`, and the post, which reports a `CountResult`. Clearing the photo in the local photo
 * browser (request code 3) drops the stored URL.
 */
package cn.cyrorio.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.bean.BaseResult;
import cn.cyrorio.android.bean.CountResult;
import cn.cyrorio.android.bean.LiveInfoParam;
import cn.cyrorio.android.task.PhotoUploadTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.AppUtil;
import cn.cyrorio.android.util.Logger;
import cn.cyrorio.android.util.ResultCache;
import cn.cyrorio.android.widget.CustomToolBar;

import java.util.HashMap;
import java.util.Map;

public class ReleasePersonLiveInfoActivity extends MyFragmentActivity{
	
	private CustomToolBar toolBar;
	EditText contentEdit;
	private ImageView photoView;
	TextView remainWordsView;
	
	LiveInfoParam liveInfoParam;
	private ApiRequest<CountResult> submitRequest;
	private PhotoUploadTask uploadTask;
	private InputMethodManager inputMethodManager;
	
	/**
	 * Decides what a tap on the photo does: open the picker while true, or open the browser on the
	 * chosen photo while false.
	 */
	boolean hasNoPhoto = true;
	boolean isUploading = false;
	boolean photoCleared = true;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.release_person_liveinfo);
		initToolbar();
		initViews();
		// Created after the views, but only user actions read it, so it exists before the accept
		// button or a callback needs it.
		liveInfoParam = new LiveInfoParam();
	}
	
	private void initToolbar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_release_person_liveinfo);
		toolBar.setLeftTitleText("取消");
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		toolBar.setRightBtnRightBackground(R.drawable.accept_btn_selector);
		toolBar.setRightBtnRightVisible(true);
		toolBar.setOnRightBtnRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) 
				getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden only when the input method is active, before the text is
				// read and sent.
				if(imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
				}
				liveInfoParam.setContent(contentEdit.getText().toString());
				submitLiveInfo();
			}
		});
	}
	
	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.liveinfo_edittext);
		photoView = (ImageView) findViewById(R.id.liveinfo_photo_imageview);
		remainWordsView = (TextView) findViewById(R.id.remain_words_count_textview);
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts the trimmed text, so leading and trailing spaces are free. For example, "
				// hi  " counts as 2, and the counter shows `MAX_LONG_TEXT_LENGTH - 2`.
				int len = s.toString().trim().length();
	            remainWordsView.setText(String.valueOf(Constants.MAX_LONG_TEXT_LENGTH - len));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		photoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hasNoPhoto) {
					openImagePicker();
				} else {
					// Opens the browser with the clear flag and the uploaded URL; a `RESULT_OK`
					// under request code 3 is treated as a clear.
					startActivityForResult(new Intent(ReleasePersonLiveInfoActivity.this,
							LocalPhotoBrowserActivity.class).putExtra(
							LocalPhotoBrowserActivity.EXTRA_CLEAR_FLAG, 1)
							.putExtra(LocalPhotoBrowserActivity.EXTRA_PHOTO_URL,
									liveInfoParam.getPhotoUrl()), 3);
				}
				
			}
		});
		
		contentEdit.setFocusable(true);    //可以获取焦点
		contentEdit.setFocusableInTouchMode(true);     //可以触屏的时候获取焦点
		contentEdit.requestFocus();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The text box takes focus and the keyboard is forced open as soon as the screen opens.
		inputMethodManager.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
	}
	
	final void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 1);
    }
	
	final void submitLiveInfo() {
		if(submitRequest == null) {
			submitRequest = new ApiRequest<CountResult>(this, submitCallback,
					CountResult.class);
		}
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("liveInfo", liveInfoParam);
        // The post carries whatever photo URL the upload callback has stored by the time the
        // button is pressed.
        submitRequest.post("inputLiveInfo", params);
	}
	
	private void uploadPhoto(String type, String filePath) {
		// While an upload is still running, a new upload is not started, even though the preview
		// has already changed.
		if(AppUtil.isTaskIdle(uploadTask)) {
			uploadTask = new PhotoUploadTask(this, submitCallback, type,
					filePath);
			uploadTask.execute();
		}
	}
	
	private ResultCallback submitCallback = new ResultCallback() {
		
		@Override
		public void onStartRequest() {
		}
		
		@Override
		public void onResponResult(Object result) {
			if(result == null) {
				isUploading = false;
				return;
			}
			// A `String` result is the upload's photo URL; an empty one leaves the stored URL
			// unchanged.
			if(result instanceof String) {
				isUploading = false;
				String photoUrl = (String) result;
				if(photoUrl != null && !photoUrl.isEmpty()) {
					liveInfoParam.setPhotoUrl(photoUrl);
					photoCleared = false;
				}
				return;
			}
			if(!(result instanceof CountResult)) {
				return;
			}
			CountResult countResult = (CountResult) result;
			// A positive error number means the post was accepted, and the screen closes.
			if(countResult.getErrorNo() > 0) {
				Toast.makeText(ReleasePersonLiveInfoActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			switch (countResult.getErrorNo()) {
				case BaseResult.ERROR_INVALID_TOKEN:
					Toast.makeText(ReleasePersonLiveInfoActivity.this, "登录过期", Toast.LENGTH_SHORT).show();
					AppUtil.logout(getApplicationContext());
					break;
				case BaseResult.ERROR_NOT_AUTHERIZED:
					Toast.makeText(ReleasePersonLiveInfoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
					isUploading = false;
					break;
				case BaseResult.ERROR_REQUEST_FAILED:
					Toast.makeText(ReleasePersonLiveInfoActivity.this, "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
					isUploading = false;
					break;
				default:
					Toast.makeText(ReleasePersonLiveInfoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
					isUploading = false;
					break;
			}
		}
		
		@Override
		public void onRequestFinished() {
		}
		
		@Override
		public void onRequestFailed(Throwable arg0) {
			Toast.makeText(ReleasePersonLiveInfoActivity.this, "上传失败，请重试", Toast.LENGTH_SHORT).show();
			isUploading = false;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1
                && resultCode == RESULT_OK) {
			if(data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
                return;
			}
			Uri photoUri = data.getData();
            Logger.debug("CyroRio", "photoUri= " + photoUri);
            if(photoUri == null) {
            	Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
                return;
            }
     
        	// The picked URI is turned into a file path, and anything not recognised as an image
        	// stops here before the preview or upload.
        	String imagePath = ResultCache.getImagePath(this, photoUri);
        	Logger.debug("CyroRio", "imagePath= " + imagePath);
        	if(!ResultCache.isImageFile(imagePath)) {
        		Toast.makeText(this, "请选择正确的图片文件", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	Bitmap bm = ResultCache.decodeBitmap(imagePath);
    		if(bm != null) {
    			photoView.setImageBitmap(bm);
    		}
    		String realPath = "";
    		// gif files are uploaded unchanged, other images are compressed first
    		if(imagePath.endsWith(".gif")) {
    			realPath = imagePath;
    		} else {
    			realPath = ResultCache.compressImage(this, imagePath, bm,
    					Integer.valueOf(200));
    			Logger.debug("CyroRio", "filePath= " + realPath);
    		}
    		// Set before the upload finishes, so a tap during the upload already opens the browser
    		// rather than the picker.
    		hasNoPhoto = false;
    		uploadPhoto("liveInfoPhoto", realPath);
		} else if(requestCode == 3 && resultCode == RESULT_OK) {
			// A clear from the browser drops the URL, so the post is sent without a photo, and the
			// next tap on the photo opens the picker again.
			hasNoPhoto = true;
			photoCleared = true;
			liveInfoParam.setPhotoUrl(null);
			photoView.setImageResource(R.drawable.upload_photo_btn_selector);
		}
		// The superclass call runs after this screen's own handling for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}
}

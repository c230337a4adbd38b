/*
 * Runs the personal-info step of registration: avatar, nickname and gender for the UserAcc passed
 * in under "REGISTER". An avatar goes through two activity results. A picked image (request 1) is
 * given a unique path in the app temp directory and cropped into that path. On the crop result
 * (request 3) it is previewed and uploaded as "userPhoto". The nickname filter both limits input
 * width and is the only shown code that enables the Next button. goToRegisterPhone forwards the
 * UserAcc with request code 0, and an OK result from there is passed back before this screen
 * finishes.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.bean.UserAcc;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.task.UploadFileTask;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.PhotoUtils;
import cn.cyrorio.android.widget.CustomToolBar;

/**
 * 注册用户个人信息
 */ 
public class RegisterUserInfoActivity extends MyFragmentActivity {
	ImageView headImageView;
	EditText nameEditText; 
	TextView maleTextView;
	TextView femaleTextView; 
	TextView nextButton;

	UserAcc userAcc;
	String headPhotoUrl;
	private String headFilePath;

	/**
	 * Cleared before each avatar upload starts; stays true when no avatar is chosen.
	 */
	boolean uploadFinished = true;

	boolean nextClicked = false;
	private UploadFileTask uploadTask;
	
	//异步任务结果返回监听器
	private ResultCallback taskListener = new RegisterUserInfoTaskListener(this);

	//点击监听器
	private View.OnClickListener clickListener = new RegisterUserInfoClickListener(this); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		userAcc = (UserAcc) getIntent().getSerializableExtra("REGISTER"); 

		this.setContentView(R.layout.register_userinfo_activity);
		initToolBar();
		initViews();
		// Runs after the views are set up, so the account carries a default gender even if the
		// user never taps either option.
		userAcc.setGender("男");
	} 
	
	/**
	 * 初始化工具栏View
	 */
	private void initToolBar() {
		CustomToolBar toolBar  = (CustomToolBar) this.findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_register_userinfo); 
		toolBar.setLeftBtnTitleText(R.string.cyrorio_school);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new RegisterUserInfoBackListener(this));
	} 

	/**
	 * 初始化界面上的各个控件组件
	 */
	private void initViews() {     
		headImageView = (ImageView) findViewById(R.id.user_head_imageview);
		nameEditText = (EditText) findViewById(R.id.user_name_edittext);
		maleTextView = (TextView) findViewById(R.id.sex_male_textview);
		femaleTextView = (TextView) findViewById(R.id.sex_female_textview);
		nextButton = (TextView) findViewById(R.id.next_btn);
 
		//设置监听器
		headImageView.setOnClickListener(clickListener); 
		// Nickname width must stay between 3 and 14 units, counted by the rules of
		// WidthLimitFilter.
		nameEditText.setFilters(new InputFilter[]{new WidthLimitFilter(3, 14)});
		maleTextView.setOnClickListener(clickListener);
		femaleTextView.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		// Only WidthLimitFilter enables it, once the nickname reaches the minimum width.
		nextButton.setEnabled(false);   
	} 
	
	/**
	 * 跳转到下一注册环节
	 */
	final void goToRegisterPhone() {
		Intent intent = new Intent(this, RegisterPhoneActivity.class);
		intent.putExtra("REGISTER", userAcc);
		// Request code 0 is the one onActivityResult treats as the end of the chain.
		startActivityForResult(intent, 0); 
	}

	/**
	 * 选择头像
	 */
	final void pickImage() {
		startActivityForResult(PhotoUtils.createPickImageIntent(), 1);   
	}

	/**
	 * 裁剪头像图片
	 * @param uri
	 * @param headUri
	 */
	private void cropImage(Uri uri, Uri headUri) {
		startActivityForResult(PhotoUtils.createCropIntent(uri, headUri), 3); 
	}

	/**
	 * 上传头像到服务器
	 * @param type 上传文件类型
	 * @param filePath 头像文件路径
	 */
	private void uploadPhoto(String type, String filePath) {
		// A new upload starts, with a progress dialog, only after the previous upload task has
		// finished.
		if(AppUtils.isTaskFinished(uploadTask)) {
			uploadTask = new UploadFileTask(this, taskListener, type, filePath);
			showProgressDialog();
			uploadTask.execute();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish(); 
		} else if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if(data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
				return;
			}

			Uri uri = data.getData();
			LogUtils.logDebug("CyroRio", "photoUri= " + uri);
			if (uri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
				return;
			}

			// The picked content URI is resolved to a file path, which must be a recognised image
			// before cropping starts.
			String imagePath = FileUtils.getFilePathFromUri(this, uri);
			LogUtils.logDebug("CyroRio", "imagePath= " + imagePath);
			if (PhotoUtils.isImageFile(imagePath)) {
				// Name is millis followed by the source extension. For example, 12345 with
				// "/a/b.jpg" gives "12345.jpg", and with "/a/b" gives "12345".
				headFilePath = FileUtils.getUniqueFilePath(FileUtils.getAppDirectory(this, "/temp"), String.valueOf(System.currentTimeMillis()
						+ (imagePath.lastIndexOf(".") < 0 ? "" : imagePath.substring(imagePath.lastIndexOf(".")))));
				LogUtils.logDebug("CyroRio", "headFilePath= " + headFilePath);
				// The crop result is written to this file, which the request-code-3 branch later
				// decodes and uploads.
				Uri headUri = Uri.parse("file:///" + headFilePath);
				LogUtils.logDebug("CyroRio", "headUri= " + headUri.toString());
				cropImage(Uri.parse("file:///" + imagePath), headUri);
			} else {
				Toast.makeText(this, "请选择正确的图片文件", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			if(headFilePath != null) {
				// Decoded at about 120x120 for the preview only; the full cropped file is what
				// gets uploaded.
				Bitmap bm = PhotoUtils.decodeSampledBitmap(headFilePath, 120, 120);
				if(bm != null) {
					headImageView.setImageBitmap(bm);
				}
				// Marked unfinished even when decoding fails, as long as a crop file path exists.
				uploadFinished = false;
				uploadPhoto("userPhoto", headFilePath);   
			} 
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * 用户昵称的宽度限制
	 * 普通字符计1，中文字符计2，最少minWidth，最多maxWidth
	 */
	private class WidthLimitFilter implements InputFilter {
		private int minWidth;
		private int maxWidth;

		public WidthLimitFilter(int minWidth, int maxWidth) {
			this.minWidth = minWidth;
			this.maxWidth = maxWidth;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			// Width of the text being kept: word characters count 1, Chinese characters 2,
			// anything else 0.
			int width = 0;
			int count = 0;
			String result = "";

			//前面字符
			// The span dstart..dend is replaced (or, with an empty source, deleted), so it does not
			// count.
			for (int i = 0; i < dest.length(); i++) {
				if (i >= dstart && i < dend) {
					continue;
				}
				char c = dest.charAt(i); 

				if (AppUtils.isWordChar(c)) {
					width++;
				} else if (AppUtils.isChineseChar(c)) {
					width += 2;
				}

				// If the kept text reaches exactly maxWidth, the insertion is rejected by
				// returning an empty string, and the Next button state is left as it was.
				if (width == maxWidth) {
					return result;  
				}
			}

			//新输入的字符
			char[] chars = new char[end - start];

			if (source.length() > 0) {
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (AppUtils.isWordChar(c)) {
						chars[count++] = c;
						width += 1;
					} else if (AppUtils.isChineseChar(c)) {
						chars[count++] = c;
						width += 2;
					}

					if(width == maxWidth) {
						break;
					}

					// A Chinese character that would pass the limit by one is taken back. Example:
					// kept text of width 13 plus "中" reaches 15, so width returns to 13 and that
					// character is dropped.
					if(width == maxWidth+1) {
						width -= 2;
						count-=1;
						break;
					}
				}
			}

			//对姓名中英文宽度的限制
			if(width < minWidth) {
				nextButton.setEnabled(false);
			} else {
				nextButton.setEnabled(true);
			}

			// An empty string rejects the whole insertion; for a deletion the source is already
			// empty, so the deletion goes through.
			if (count == 0) {  
				return result; 
			}

			// Returns only the accepted characters, which replace the typed source.
			return new String(chars, 0, count);   
		}  
	}
}

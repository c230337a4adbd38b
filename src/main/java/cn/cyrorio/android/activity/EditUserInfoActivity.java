/*
 * Lets the user edit their profile fields (name, gender, birthday, relationship status, college,
 * grade) and their photo list, starting from the User loaded in onCreate. A tap on a field row
 * stores that row's label in editField and opens one shared full-screen popup, and showEditPopup
 * shows only the part of it that the field needs. saveEditedField reads the popup's input for the
 * same editField, writes it to the User and the row's TextView, and then calls saveUserInfo, which
 * sets the result Intent without closing the screen. A photo is replaced by picking an image
 * (request 1), cropping it into a temporary file (request 3), showing it in the grid and uploading
 * it. Pressing back asks for confirmation while any edit or photo change is pending.
 */
package cn.cyrorio.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.R;
import cn.cyrorio.android.adapter.EditPhotosGridAdapter;
import cn.cyrorio.android.adapter.StringItemAdapter;
import cn.cyrorio.android.bean.College;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.task.UploadFileTask;
import cn.cyrorio.android.util.AppUtils;
import cn.cyrorio.android.util.FileUtils;
import cn.cyrorio.android.util.LogUtils;
import cn.cyrorio.android.util.PhotoUtils;
import cn.cyrorio.android.util.ToastHelper;
import cn.cyrorio.android.util.UserPrefs;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.DragGrid;
import cn.cyrorio.android.widget.PopupDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 编辑用户基本信息
 *
 */
public class EditUserInfoActivity extends MyFragmentActivity {
	// PopupWindow
	private LinearLayout editInfoLayout;
	/**
	 * Name input. ChineseLengthFilter limits it and enables or disables okButton as the user
	 * types.
	 */
	private EditText editInfoEditText;
	private TextView editInfoDescView;

	private LinearLayout birthdayLayout;
	private TextView solarCalendarView;
	private TextView lunarCalendarView;
	private DatePicker birthdayPicker;

	/**
	 * Option caches. showEditPopup uses a list only if it is non-null and non-empty; otherwise it
	 * requests it through taskCallback.
	 */
	List<String> loveStatusOptions;
	List<College> collegeList;
	List<String> gradeOptions;
	private InputMethodManager inputMethodManager;
	private UploadFileTask uploadTask;

	PopupDialog saveDialog;
	Dialog photoMenuDialog;

	/**
	 * Label of the field being edited, set by FieldClickListener. It must be set before
	 * showEditPopup or saveEditedField, which both branch on it.
	 */
	String editField;
	String tempValue;
	/**
	 * Row chosen in the popup list. It indexes popupAdapter, and for the college field it also
	 * indexes collegeList, so both lists must be in the same order.
	 */
	int selectedIndex;
	/**
	 * Set by every branch of saveEditedField. Together with photoAdapter.isChanged(), it decides
	 * whether back asks to save.
	 */
	boolean dataChanged;

	private CustomToolBar toolBar;
	private DragGrid photoGridView;
	EditPhotosGridAdapter photoAdapter;
	private List<String> photoUrlList;
	/**
	 * Grid slot that receives the cropped photo after request 3.
	 */
	Integer photoPosition;
	/**
	 * Crop output path. It is set while handling the pick result and read when the crop result
	 * arrives.
	 */
	private String headFilePath;

	private TextView nameTextView;
	private TextView genderTextView;
	private TextView birthdayTextView;
	private TextView loveStatusTextView;
	private TextView collegeTextView;
	private TextView gradeTextView;

	PopupWindow popupWindow;
	private LinearLayout popupBgLayout;
	private LinearLayout popupContentLayout;
	private TextView popupTitleView;
	private LinearLayout popupButtonLayout;
	private TextView cancelButton;
	private TextView okButton;
	private ListView popupListView;
	StringItemAdapter popupAdapter;

	private User user;

	private List<String> genderOptions = new GenderList(this);
	/**
	 * Display names for the college list. Its order must match collegeList, because
	 * saveEditedField reads both with the same selectedIndex.
	 */
	List<String> collegeNames = new ArrayList<String>();

	private ResultCallback taskCallback = new EditUserInfoCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The User must be loaded before the init methods run, because they read it to fill the
		// rows, the photo grid and the birthday picker.
		user = UserPrefs.loadUser(this);

		setContentView(R.layout.edit_user_info_activity);

		initToolBar();
		initUserInfoViews();
		initPopupWindow();

		ToastHelper.show("page_edit_user_info");
	}

	private void initToolBar() {
		toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
		toolBar.setCenterTitleText(R.string.cyrorio_edit_user_info);
		toolBar.setLeftBtnVisible(true);
		toolBar.setOnLeftBtnClickListener(new ToolBarBackListener(this));
	}

	/**
	 * 初始化View
	 */
	private void initUserInfoViews() {
		initPhotoGrid();

		((RelativeLayout) findViewById(R.id.user_name_layout))
				.setOnClickListener(new FieldClickListener("姓名"));
		nameTextView = (TextView) findViewById(R.id.user_name_textview);

		((RelativeLayout) findViewById(R.id.user_gender_layout))
				.setOnClickListener(new FieldClickListener("性别"));
		genderTextView = (TextView) findViewById(R.id.user_gender_textview);

		((RelativeLayout) findViewById(R.id.user_birthday_layout))
				.setOnClickListener(new FieldClickListener("生日"));
		birthdayTextView = (TextView) findViewById(R.id.user_birthday_textview);

		((RelativeLayout) findViewById(R.id.user_lovestatus_layout))
				.setOnClickListener(new FieldClickListener("感情"));
		loveStatusTextView = (TextView) findViewById(R.id.user_lovestatus_textview);

		((RelativeLayout) findViewById(R.id.user_college_layout))
				.setOnClickListener(new FieldClickListener("院系"));
		collegeTextView = (TextView) findViewById(R.id.user_college_textview);

		((RelativeLayout) findViewById(R.id.user_grade_layout))
				.setOnClickListener(new FieldClickListener("年级"));
		gradeTextView = (TextView) findViewById(R.id.user_grade_textview);

		// A row keeps its layout text when the matching user value is null.
		if (user.getNickName() != null) {
			nameTextView.setText(user.getNickName());
		}
		if (user.getGender() != null) {
			// Any gender other than "女", including an unknown value, is shown as "男".
			if ("女".equals(user.getGender())) {
				genderTextView.setText("女");
			} else {
				genderTextView.setText("男");
			}
		}
		if (user.getBirthday() != null) {
			birthdayTextView.setText(user.getBirthday());
		}
		if (user.getLoveStatus() != null) {
			loveStatusTextView.setText(user.getLoveStatus());
		}
		if (user.getCollegeName() != null) {
			collegeTextView.setText(user.getCollegeName());
		}
		if (user.getStudyClass() != null) {
			gradeTextView.setText(user.getStudyClass());
		}
	}

	/**
	 * 初始化图片表
	 */
	private void initPhotoGrid() {
		photoGridView = (DragGrid) findViewById(R.id.user_info_photos_gridview);

		photoAdapter = new EditPhotosGridAdapter(this);
		photoGridView.setAdapter(photoAdapter);
		photoGridView.setOnItemClickListener(new PhotoItemClickListener(this));

		photoUrlList = new ArrayList<String>();
		if (user.getPhotoUrls() != null) {
			// Splits the stored ";"-joined URLs and skips empty pieces. For example, "a;;b;" gives
			// [a, b]. The adapter gets items only when photoUrls is non-null.
			String[] photoArray = user.getPhotoUrls().split(";");
			for (int i = 0; i < photoArray.length; i++) {
				if (photoArray[i] != null && !photoArray[i].isEmpty())
					photoUrlList.add(photoArray[i]);
			}
			photoAdapter.setItems(photoUrlList);
		}
	}

	private void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.edit_user_info_window, null);

		// One full-screen, focusable popup is reused for every field. showEditPopup only changes
		// which of its sections are visible.
		popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transprency));
		popupWindow.setOutsideTouchable(true);

		popupBgLayout = (LinearLayout) view
				.findViewById(R.id.edit_user_info_bg_layout);
		popupContentLayout = (LinearLayout) view
				.findViewById(R.id.edit_user_info_layout);
		popupTitleView = (TextView) view.findViewById(R.id.edit_title_textview);

		popupButtonLayout = (LinearLayout) view.findViewById(R.id.edit_btn_layout);
		cancelButton = (TextView) view.findViewById(R.id.edit_canel_btn);
		okButton = (TextView) view.findViewById(R.id.edit_ok_btn);

		popupListView = (ListView) view.findViewById(R.id.edit_listview);
		popupAdapter = new StringItemAdapter(this);
		popupAdapter.setTextColor(getResources().getColor(R.color.theme_blue));
		popupAdapter.setItems(new ArrayList<String>());
		popupListView.setAdapter(popupAdapter);

		editInfoLayout = (LinearLayout) view.findViewById(R.id.edit_info_layout);
		editInfoEditText = (EditText) view.findViewById(R.id.edit_info_edittext);
		editInfoDescView = (TextView) view.findViewById(R.id.edit_info_desc_textview);

		birthdayLayout = (LinearLayout) view.findViewById(R.id.edit_birthday_layout);
		solarCalendarView = (TextView) view.findViewById(R.id.edit_solar_calendar_textview);
		lunarCalendarView = (TextView) view.findViewById(R.id.edit_lunar_calendar_textview);
		birthdayPicker = (DatePicker) view.findViewById(R.id.edit_datepicker);

		popupBgLayout.setOnClickListener(new DismissClickListener(this));
		// Because the content area has its own click listener, taps inside it are consumed there
		// and do not reach the background layout's listener.
		popupContentLayout.setOnClickListener(new NoOpClickListener(this));

		cancelButton.setOnClickListener(new EditUserInfoClickListener(this));
		okButton.setOnClickListener(new EditUserInfoSaveListener(this));
		popupListView.setOnItemClickListener(new EditUserInfoItemClickListener(this));

		// Name length runs from 3 to 14 units, where a Chinese character counts as 2 and a word
		// character counts as 1.
		editInfoEditText
				.setFilters(new InputFilter[] { new ChineseLengthFilter(3, 14) });

		// Default picker date when there is no birthday or it fails to parse. DatePicker months
		// are zero-based, so 0 is January.
		int year = 1994;
		int month = 0;
		int day = 1;
		if (user.getBirthday() != null) {
			// Drops the two-character prefix that saveEditedField writes before the date. For
			// example, "公历1994年3月5日" becomes "1994年3月5日", which gives year 1994, month 2 and day
			// 5.
			String dateStr = user.getBirthday().substring(2,
					user.getBirthday().length());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
			Date date;
			try {
				date = sdf.parse(dateStr);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);

				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DATE);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		birthdayPicker.init(year, month, day, new BirthdayDateChangedListener(
				this));

		// Lets the popup show the keyboard for the name field and resize above it.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	private void showEditPopup(View view) {

		// Every section is hidden first, and each branch below reveals only its own controls. List
		// fields have no OK button, so their choice comes from the list's item listener.
		popupTitleView.setVisibility(View.VISIBLE);
		popupButtonLayout.setVisibility(View.GONE);
		popupListView.setVisibility(View.GONE);
		// Clears the list so options from the previous field do not show. When options are not
		// loaded yet, the load calls report back through taskCallback.
		popupAdapter.setItems(null);
		editInfoLayout.setVisibility(View.GONE);
		birthdayLayout.setVisibility(View.GONE);

		if (editField.equals("姓名")) {
			popupTitleView.setText("编辑姓名");
			tempValue = user.getNickName();
			editInfoEditText.setText(tempValue);
			editInfoEditText.setSelection(editInfoEditText.getText().length());
			editInfoLayout.setVisibility(View.VISIBLE);
			popupButtonLayout.setVisibility(View.VISIBLE);

			editInfoEditText.setFocusable(true);
			editInfoEditText.requestFocus();
			// Toggles the keyboard so that it appears for the focused name field.
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);

		} else if (editField.equals("性别")) {

			popupTitleView.setText("选择性别");
			popupAdapter.setItems(genderOptions);
			popupListView.setVisibility(View.VISIBLE);

		} else if (editField.equals("生日")) {

			popupTitleView.setText("我的生日");
			popupTitleView.setVisibility(View.VISIBLE);
			birthdayLayout.setVisibility(View.VISIBLE);
			popupButtonLayout.setVisibility(View.VISIBLE);

		} else if (editField.equals("感情")) {

			popupTitleView.setText("感情状态");
			// Relationship status and grade share the same load call, since both lists come from
			// one request.
			if (loveStatusOptions != null && loveStatusOptions.size() > 0) {
				popupAdapter.setItems(loveStatusOptions);
			} else {
				loadOptionList();
			}
			popupListView.setVisibility(View.VISIBLE);

		} else if (editField.equals("学校")) {

		} else if (editField.equals("院系")) {
			popupTitleView.setText("选择院系");
			if (collegeNames != null && collegeNames.size() > 0) {
				popupAdapter.setItems(collegeNames);
			} else {
				loadCollegeList();
			}
			popupListView.setVisibility(View.VISIBLE);
		} else if (editField.equals("年级")) {
			popupTitleView.setText("选择年级");
			if (gradeOptions != null && gradeOptions.size() > 0) {
				popupAdapter.setItems(gradeOptions);
			} else {
				loadOptionList();
			}
			popupListView.setVisibility(View.VISIBLE);
		}

		// Shown centered in the window of the tapped row.
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	final void hidePopupWindow() {
		popupWindow.dismiss();
		// The keyboard may still be up from the name field, so dismissing the popup alone would
		// leave it showing.
		inputMethodManager.hideSoftInputFromWindow(
				editInfoEditText.getWindowToken(), 0);
	}

	final void saveEditedField() {

		if (editField.equals("姓名")) {
			tempValue = editInfoEditText.getText().toString();
			user.setNickName(tempValue);
			nameTextView.setText(tempValue);
			dataChanged = true;
		} else if (editField.equals("性别")) {
			// The list-based branches rely on selectedIndex having been set by the popup's list
			// selection.
			tempValue = (String) popupAdapter.getItem(selectedIndex);
			user.setGender(tempValue);
			genderTextView.setText(tempValue);
			dataChanged = true;
		} else if (editField.equals("生日")) {
			// Stores the birthday as "公历" plus the date with month+1. For example, picker values
			// 1994, 2, 5 give "公历1994年3月5日", the form that initPopupWindow parses back.
			tempValue = "公历" + birthdayPicker.getYear() + "年"
					+ (birthdayPicker.getMonth() + 1) + "月"
					+ birthdayPicker.getDayOfMonth() + "日";
			user.setBirthday(tempValue);
			birthdayTextView.setText(tempValue);
			dataChanged = true;
		} else if (editField.equals("感情")) {
			tempValue = (String) popupAdapter.getItem(selectedIndex);
			user.setLoveStatus(tempValue);
			loveStatusTextView.setText(tempValue);
			dataChanged = true;
		} else if (editField.equals("学校")) {

		} else if (editField.equals("院系")) {
			tempValue = (String) popupAdapter.getItem(selectedIndex);
			// The row shows the adapter's name, while the User gets the name and id from
			// collegeList at the same index.
			user.setCollegeName(collegeList.get(selectedIndex).getName());
			user.setCollegeId(collegeList.get(selectedIndex).getId());
			collegeTextView.setText(tempValue);
			dataChanged = true;
		} else if (editField.equals("年级")) {
			tempValue = (String) popupAdapter.getItem(selectedIndex);
			// Makes sure a grade ends in "级". "2014" becomes "2014级", and "2014级" stays unchanged.
			if (!tempValue.contains("级"))
				tempValue += "级";
			user.setStudyClass(tempValue);
			gradeTextView.setText(tempValue);
			dataChanged = true;
		}

		hidePopupWindow();

		// Publishes a result only when a field or the photo grid actually changed.
		saveUserInfo(dataChanged || photoAdapter.isChanged());
	}

	private void loadOptionList() {
		CyroRio.getInstance().getUserService().initMobileInfo(taskCallback);
	}

	private void loadCollegeList() {
		CyroRio.getInstance().getUserService()
				.getCollegeList(taskCallback, user.getSchoolId());
	}

	private void uploadPhoto(String type, String filePath) {
		// A new upload starts only after the previous task has finished; otherwise the request is
		// ignored. The outcome comes back through taskCallback.
		if (AppUtils.isTaskFinished(uploadTask)) {
			uploadTask = new UploadFileTask(this, taskCallback, type, filePath);
			showLoadingDialog();
			uploadTask.execute();
		}
	}

	/**
	 * Sets the activity result but does not finish the activity. With false, it changes nothing.
	 */
	void saveUserInfo(boolean isUserChanged) {
		if (!isUserChanged)
			return;

		// 头像始终为photoUrls的第一张图片
		if (user.getPhotoUrls() != null) {
			// The head photo is taken from the grid's first slot, and only when the User already
			// had a photoUrls value.
			user.setHeadPhoto((String) photoAdapter.getItem(0));
		}

		// Rebuilds photoUrls from the grid order, skipping null, "null" and empty entries, and
		// ends each URL with ";". For example, [a, "", b] gives "a;b;", which initPhotoGrid splits
		// back into [a, b].
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < photoAdapter.getCount(); i++) {
			String photoUrl = (String) photoAdapter.getItem(i);
			if (photoUrl != null && !"null".equals(photoUrl)
					&& !photoUrl.isEmpty()) {
				sb.append(photoUrl).append(";");
			}
		}
		user.setPhotoUrls(sb.toString());

		Intent data = new Intent();
		data.putExtra("UPDATE_USER_INFO", user);
		setResult(RESULT_OK, data);
	}

	private void showSaveConfirmDialog() {

		// Created once and reused on later back presses.
		if (saveDialog == null) {
			saveDialog = new PopupDialog(this, "是否保存当前资料更改？", "不保存", "保存",
					new EditUserInfoPopupListener(this));
		}

		saveDialog.showAtLocation(toolBar, Gravity.CENTER, 0, 0);
	}

	/**
	 * Measures text as 1 per word character and 2 per Chinese character. Characters of any other
	 * kind are dropped from the input, and okButton is enabled only once the total reaches
	 * minLength.
	 */
	private class ChineseLengthFilter implements InputFilter {

		private int minLength;
		private int maxLength;

		public ChineseLengthFilter(int min, int max) {
			minLength = min;
			maxLength = max;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			int length = 0;
			// 取得键入前的字符总数
			// The span dstart..dend is replaced (or, with an empty source, deleted), so it does not
			// count.
			for (int i = 0; i < dest.length(); i++) {
				// The span dstart..dend is being replaced, so it is left out of the count.
				if (i >= dstart && i < dend)
					continue;
				char c = dest.charAt(i);
				if (AppUtils.isWordChar(c))
					length += 1;
				else if (AppUtils.isChineseChar(c))
					length += 2;

				// If the kept text already totals exactly maxLength, the input is rejected before
				// okButton is updated.
				if (length == maxLength) {
					return "";
				}
			}

			char[] input = new char[end - start];
			int inputLength = 0;
			// 取得将要键入的字符总数
			if (source.length() > 0) {
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (AppUtils.isWordChar(c)) {
						length += 1;
						input[inputLength++] = c;
					} else if (AppUtils.isChineseChar(c)) {
						length += 2;
						input[inputLength++] = c;
					}

					// Accepts characters until the total reaches maxLength. If a Chinese character
					// pushes it one over, that character is removed. For example, 13 units plus
					// "中" gives 15, then back to 13, so nothing is inserted.
					if (length == maxLength) {
						break;
					} else if (length == maxLength + 1) {
						length -= 2;
						inputLength--;
						break;
					}
				}
			}

			// After a deletion, the source is empty, so this check judges the remaining text
			// alone.
			if (length < minLength) {
				okButton.setEnabled(false);
			} else {
				okButton.setEnabled(true);
			}

			// Returns only the accepted characters, or "" to block the edit.
			return inputLength == 0 ? "" : new String(input, 0, inputLength);
		}

	}

	final void showPhotoMenu() {
		// The menu dialog is built once and reused for every photo tap.
		if (photoMenuDialog == null) {
			photoMenuDialog = new Dialog(this);
			photoMenuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			View menuView = LayoutInflater.from(this).inflate(
					R.layout.edit_photo_menu_layout, null);
			TextView changePhotoView = (TextView) menuView
					.findViewById(R.id.change_photo_textview);
			TextView deletePhotoView = (TextView) menuView
					.findViewById(R.id.delete_photo_textview);

			photoMenuDialog.setContentView(menuView);

			changePhotoView
					.setOnClickListener(new EditUserInfoChangePhotoListener(this));
			deletePhotoView
					.setOnClickListener(new EditUserInfoDeletePhotoListener(this));
		}

		photoMenuDialog.show();
	}

	final void startPickImage() {
		Intent intent = PhotoUtils.createPickImageIntent();
		// Request code 1 marks the pick result in onActivityResult.
		EditUserInfoActivity.this.startActivityForResult(intent, 1);
	}

	private void startCrop(Uri photoUri, Uri savePhotoUri) {
		// 裁切图片
		Intent newIntent = PhotoUtils.createCropIntent(photoUri, savePhotoUri);
		// Request code 3 marks the crop result in onActivityResult.
		EditUserInfoActivity.this.startActivityForResult(newIntent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked image must pass three checks (an Intent, a Uri, and a path with an image
		// type), or a toast is shown and no crop starts.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// 选择图片的回调
			if (null == data) {
				Toast.makeText(EditUserInfoActivity.this, "选择图片文件出错",
						Toast.LENGTH_SHORT).show();
				return;
			}

			Uri photoUri = data.getData();
			LogUtils.logDebug("CyroRio", "photoUri= " + photoUri);
			if (null == photoUri) {
				Toast.makeText(EditUserInfoActivity.this, "选择图片文件出错",
						Toast.LENGTH_SHORT).show();
				return;
			}

			String imagePath = FileUtils.getFilePathFromUri(
					EditUserInfoActivity.this, photoUri);
			LogUtils.logDebug("CyroRio", "imagePath= " + imagePath);

			if (!PhotoUtils.isImageFile(imagePath)) {
				Toast.makeText(EditUserInfoActivity.this, "请选择正确的图片文件",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The temporary crop target is named from the current time plus the picked file's
			// extension. Example: picking "a.jpg" gives a name such as "1400000000000.jpg" in the
			// app's temp directory; a file without extension gives the time alone.
			headFilePath = FileUtils
					.getUniqueFilePath(
							FileUtils.getAppDirectory(this, "/temp"),
							String.valueOf(System.currentTimeMillis()
									+ (imagePath.lastIndexOf(".") < 0 ? "" : imagePath.substring(imagePath.lastIndexOf(".")))));
			LogUtils.logDebug("CyroRio", "headFilePath= " + headFilePath);
			// Both the crop source and the crop target are passed as file Uris built from local
			// paths.
			Uri tempUri = Uri.parse("file:///" + headFilePath);
			startCrop(Uri.parse("file:///" + imagePath), tempUri);

		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {

			// The cropped file is shown in the grid slot photoPosition before the upload finishes,
			// then uploaded as type "userPhoto".
			if (headFilePath != null) {
				photoAdapter.setPhotoPath(photoPosition, headFilePath);
				uploadPhoto("userPhoto", headFilePath);
			}

		}

		// The superclass also gets every result, including cancelled ones and other request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back is intercepted while changes are pending and the save dialog decides what happens.
		// Otherwise saveUserInfo(false) does nothing and the default back runs.
		if (dataChanged || photoAdapter.isChanged()) {
			showSaveConfirmDialog();
		} else {
			saveUserInfo(false);
			super.onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancels by tag the two loads that showEditPopup may start, so that no callback arrives
		// while the screen is stopped.
		CyroRio.getInstance().cancelRequests("getCollegeList");
		CyroRio.getInstance().cancelRequests("initMobileInfo");
	}
	/**
	 * Binds a row to its label. The label must match one of the strings compared in showEditPopup
	 * and saveEditedField.
	 */
	private class FieldClickListener implements View.OnClickListener {
		private String fieldName;

		public FieldClickListener(String fieldName) {
			this.fieldName = fieldName;
		}

		@Override
		public void onClick(View view) {
			editField = this.fieldName;
			showEditPopup(view);
		}
	}
}

/*
 * Lets the signed-in user edit profile fields and eight photo slots, returning the edited User in
 * the result Intent. Each clickable row records its label in currentItem and opens one shared
 * popup; showEditWindow and saveEdit branch on that label to choose the name field, the date
 * picker or the option list. saveEdit copies the choice into user and its row, closes the popup
 * and calls saveUserInfo, which joins the photo slots and sets RESULT_OK. Love-status and college
 * options are fetched on demand through ApiRequest loaders sharing loadCallback; picked images
 * return through onActivityResult and go to PhotoUploadTask.
 */
package cn.cyrorio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrorio.android.adapter.OptionListAdapter;
import cn.cyrorio.android.adapter.PhotoGridAdapter2;
import cn.cyrorio.android.bean.College;
import cn.cyrorio.android.bean.CollegeListResult;
import cn.cyrorio.android.bean.MobileInfoResult;
import cn.cyrorio.android.bean.User;
import cn.cyrorio.android.task.PhotoUploadTask;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.AccountPrefs;
import cn.cyrorio.android.util.ApiRequest;
import cn.cyrorio.android.util.AppUtil;
import cn.cyrorio.android.util.Logger;
import cn.cyrorio.android.util.ResultCache;
import cn.cyrorio.android.widget.ConfirmDialog;
import cn.cyrorio.android.widget.CustomToolBar;
import cn.cyrorio.android.widget.DragGrid;
import cn.cyrorio.android.widget.InfoDataListItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 编辑用户资料
 */
public class EditUserInfoActivity extends MyFragmentActivity {
    /**
     * Profile read from AccountPrefs in onCreate. Edits are applied to this object, and it is the
     * object saveUserInfo puts into the result Intent.
     */
    private User user;

    // 返回更新的用户资料
    private Intent resultIntent;

    // 当前正在编辑的项目
    String currentItem;

    // 当前编辑的值
    String currentValue;

    // 当前选择项的索引值
    int selectedIndex;

    // 资料是否被修改
    boolean modified;

    // ToolBar
    private CustomToolBar toolBar;

    // 用户设定编辑界面的父视图
    private LinearLayout baseInfoLayout;
    private LinearLayout educationInfoLayout;

    // 用户基本资料设定页面的设定图片
    private DragGrid photoGrid;

    // 用户设定图片的适配器
    PhotoGridAdapter2 photoAdapter;

    // 用户设定的图片地址列表
    private List<String> photoUrls;

    // 用户资料设定编辑弹出窗口视图
    private LinearLayout editBgLayout;
    private LinearLayout editLayout;
    private TextView titleText;
    private LinearLayout editBtnLayout;
    private TextView cancelButton;
    private TextView okButton;
    /**
     * One row per profile field; saveEdit updates a row's content text so the screen shows the
     * saved value without reloading.
     */
    private InfoDataListItem nameItem;
    private InfoDataListItem genderItem;
    private InfoDataListItem birthdayItem;
    private InfoDataListItem loveStatusItem;
    private InfoDataListItem schoolItem;
    private InfoDataListItem collegeItem;
    private InfoDataListItem studyClassItem;

    // 用户资料设定编辑界面弹出窗口
    PopupWindow editPopup;

    // 编辑信息列表
    private ListView optionList;

    // 选项列表的适配器
    OptionListAdapter optionAdapter;

    // 用户信息编辑布局
    private LinearLayout infoLayout;

    // 用户信息编辑框和信息提示文字
    private EditText infoEdit;
    private TextView infoDescText;

    // 用户生日布局
    private LinearLayout birthdayLayout;

    // 用户生日编辑框
    private TextView solarText;
    private TextView lunarText;
    private DatePicker datePicker;

    // 性别选项
    private List<String> genderOptions = new GenderOptionList(this);

    // 感情状态选项
    List<String> loveStatusOptions;

    // 学生院系列表
    List<College> colleges;

    // 学生院系选项
    List<String> collegeOptions = new ArrayList<String>();

    // 学生年级选项
    List<String> studyClassOptions;

    // 选择颜色
    Integer selectedColor;

    // 隐藏和显示输入法的控制器
    private InputMethodManager inputMethodManager;

    // 加载手机信息接口的对象
    private ApiRequest<MobileInfoResult> mobileInfoLoader;

    // 加载院系列表接口的对象
    private ApiRequest<CollegeListResult> collegeListLoader;

    // 图片上传任务
    private PhotoUploadTask photoUploadTask;

    // 确认资料修改是否保存的对话框
    ConfirmDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // resultIntent is created first so saveUserInfo can fill it at any time. user must be
        // loaded before initInfoItems and initEditWindow, because both read its fields.
        resultIntent = new Intent();
        user = AccountPrefs.getUser(this);

        // 设置当前页面的视图布局
        setContentView(R.layout.edit_user_info);

        // 初始化ToobBar
        initToolBar();

        // 初始化用户设定项目
        initInfoItems();

        // 初始化用户资料编辑弹出界面
        initEditWindow();
    }

    /*
     * 初始化ToolBar
     */
    private void initToolBar() {
        toolBar = (CustomToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setCenterTitleText(R.string.cyrorio_edit_user_info);
        toolBar.setLeftBtnVisible(true);

        toolBar.setOnLeftBtnClickListener(new EditBackClickListener(this));
    }

    /*
     * 初始化用户信息项目列表
     */
    private void initInfoItems() {
        // 初始化用户图片编辑
        initPhotos();

        baseInfoLayout = (LinearLayout) findViewById(R.id.user_info_base);
        educationInfoLayout = (LinearLayout) findViewById(R.id.user_info_education);

        // All rows share one layout: full width and 36dp tall, converted to pixels for this
        // screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtil.dipToPx(this, 36.0F));

        // 姓名
        nameItem = new InfoDataListItem(this, "姓名", user.getNickName(), true);
        baseInfoLayout.addView(nameItem, params);
        // The label given to the listener must be exactly the string that the branches in
        // showEditWindow and saveEdit compare against. Any other label opens a popup with every
        // section hidden and saves nothing.
        nameItem.setOnClickListener(new InfoItemClickListener("姓名"));

        // 性别
        genderItem = new InfoDataListItem(this, "性别", user.getGender(), true);
        baseInfoLayout.addView(genderItem, params);
        genderItem.setOnClickListener(new InfoItemClickListener("性别"));

        // 生日
        birthdayItem = new InfoDataListItem(this, "生日", user.getBirthday(), true);
        baseInfoLayout.addView(birthdayItem, params);
        birthdayItem.setOnClickListener(new InfoItemClickListener("生日"));

        // 感情
        loveStatusItem = new InfoDataListItem(this, "感情", user.getLoveStatus(), true);
        baseInfoLayout.addView(loveStatusItem, params);
        loveStatusItem.setOnClickListener(new InfoItemClickListener("感情"));

        // 学校
        schoolItem = new InfoDataListItem(this, "学校", user.getSchoolName(), false);
        // The school row gets no click listener, so it never sets currentItem, and the empty
        // school branches are not reached from here.
        educationInfoLayout.addView(schoolItem, params);

        // 院系
        collegeItem = new InfoDataListItem(this, "院系", user.getCollegeName(), true);
        educationInfoLayout.addView(collegeItem, params);
        collegeItem.setOnClickListener(new InfoItemClickListener("院系"));

        // 年级
        studyClassItem = new InfoDataListItem(this, "年级", user.getStudyClass(), true);
        educationInfoLayout.addView(studyClassItem, params);
        studyClassItem.setOnClickListener(new InfoItemClickListener("年级"));
    }

    /**
     * 初始化用户图片
     */
    private void initPhotos() {
        photoGrid = (DragGrid) findViewById(R.id.user_info_photos_gridview);

        // Eight photo slots. With no stored photos the list starts as eight nulls, and
        // saveUserInfo later writes those as empty strings.
        String[] urls = new String[8];
        if (user.getPhotoUrls() != null) {
            // The stored value is ';'-separated. String.split drops trailing empty pieces, so
            // "a;b;;;" yields ["a", "b"], which the loop below pads back to eight entries with "".
            // A string with more than eight pieces keeps all of them.
            urls = user.getPhotoUrls().split(";");
        }

        photoUrls = new ArrayList<String>(Arrays.asList(urls));
        if (photoUrls.size() < 8) {
            for (int i = photoUrls.size(); i < 8; i++) {
                photoUrls.add("");
            }
        }

        photoAdapter = new PhotoGridAdapter2(this);
        photoAdapter.setData(photoUrls);
        photoGrid.setAdapter(photoAdapter);

        photoGrid.setOnItemClickListener(new PhotoItemClickListener(this));
    }

    /*
     * 初始化用户信息编辑窗口
     */
    private void initEditWindow() {
        // The popup fills the window and is focusable, so the name field can receive keyboard
        // input. The background drawable is set so that outside touches can dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.edit_user_info_window, null);
        editPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        editPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transprency));
        editPopup.setOutsideTouchable(true);

        editBgLayout = (LinearLayout) view.findViewById(R.id.edit_user_info_bg_layout);
        editLayout = (LinearLayout) view.findViewById(R.id.edit_user_info_layout);
        titleText = (TextView) view.findViewById(R.id.edit_title_textview);
        editBtnLayout = (LinearLayout) view.findViewById(R.id.edit_btn_layout);
        cancelButton = (TextView) view.findViewById(R.id.edit_canel_btn);
        okButton = (TextView) view.findViewById(R.id.edit_ok_btn);
        optionList = (ListView) view.findViewById(R.id.edit_listview);
        // One OptionListAdapter is reused for gender, love status, college and grade;
        // showEditWindow swaps its data for each item.
        optionAdapter = new OptionListAdapter(this);
        optionAdapter.setSelectedColor(Integer.valueOf(getResources().getColor(R.color.theme_blue)));
        optionAdapter.setData(new ArrayList<String>());
        optionList.setAdapter(optionAdapter);

        infoLayout = (LinearLayout) view.findViewById(R.id.edit_info_layout);
        infoEdit = (EditText) view.findViewById(R.id.edit_info_edittext);
        infoDescText = (TextView) view.findViewById(R.id.edit_info_desc_textview);
        birthdayLayout = (LinearLayout) view.findViewById(R.id.edit_birthday_layout);
        solarText = (TextView) view.findViewById(R.id.edit_solar_calendar_textview);
        lunarText = (TextView) view.findViewById(R.id.edit_lunar_calendar_textview);
        datePicker = (DatePicker) view.findViewById(R.id.edit_datepicker);

        editBgLayout.setOnClickListener(new EditBgClickListener(this));
        editLayout.setOnClickListener(new EditLayoutClickListener(this));
        cancelButton.setOnClickListener(new EditCancelClickListener(this));
        okButton.setOnClickListener(new EditOkClickListener(this));

        optionList.setOnItemClickListener(new OptionItemClickListener(this));

        // 限制昵称长度
        infoEdit.setFilters(new InputFilter[] { new MixedLengthFilter(4, 14) });

        // The defaults give 1 January 1993, since DatePicker months start at 0. A stored birthday
        // such as "公历1995年3月8日" (the form saveEdit writes) loses its first two characters, leaving
        // "1995年3月8日", which parses to year 1995, month 2, day 8. If parsing fails, the defaults
        // stay.
        int year = 1993, month = 0, day = 1;
        if (user.getBirthday() != null) {
            String birthday = user.getBirthday().substring(2, user.getBirthday().length());
            SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
            try {
                Date d = format.parse(birthday);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);

                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The picker is initialised only here, so reopening the birthday editor shows the last
        // picked date instead of resetting it.
        datePicker.init(year, month, day, new BirthdayChangedListener(this));

        // 设置窗口与软键盘交互模式
        editPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Resize mode lets the popup shrink above the soft keyboard while the name field is being
        // edited.
        editPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 弹出编辑窗口
     *
     * @param parent 用于定位弹出窗口的视图
     */
    private void showEditWindow(View parent) {
        // Every section is hidden first so that content left over from the previous item does not
        // show; each branch then turns on only what its item needs.
        titleText.setVisibility(TextView.VISIBLE);
        editBtnLayout.setVisibility(TextView.GONE);
        optionList.setVisibility(ListView.GONE);
        infoLayout.setVisibility(LinearLayout.GONE);
        birthdayLayout.setVisibility(LinearLayout.GONE);

        // The name branch shows the text field with the caret at the end, focuses it and toggles
        // the soft keyboard; currentValue holds the name as it was before editing.
        if (currentItem.equals("姓名")) {
            titleText.setText("编辑姓名");
            currentValue = user.getNickName();
            infoEdit.setText(currentValue);
            infoEdit.setSelection(infoEdit.getText().length());
            infoLayout.setVisibility(LinearLayout.VISIBLE);
            editBtnLayout.setVisibility(TextView.VISIBLE);
            infoEdit.setFocusable(true);
            infoEdit.requestFocus();
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (currentItem.equals("性别")) {
            titleText.setText("选择性别");
            // Option branches leave the OK/cancel row hidden; saveEdit reads the chosen option
            // through selectedIndex.
            optionAdapter.setData(genderOptions);
            optionList.setVisibility(ListView.VISIBLE);
        } else if (currentItem.equals("生日")) {
            titleText.setText("我的生日");
            titleText.setVisibility(TextView.VISIBLE);
            birthdayLayout.setVisibility(LinearLayout.VISIBLE);
            editBtnLayout.setVisibility(TextView.VISIBLE);
        } else if (currentItem.equals("感情")) {
            titleText.setText("感情状态");
            // Options are fetched only while the held list is null or empty. The list is shown
            // right away with whatever data the adapter already holds.
            if (loveStatusOptions != null && loveStatusOptions.size() > 0) {
                optionAdapter.setData(loveStatusOptions);
            } else {
                loadLoveStatus();
            }
            optionList.setVisibility(ListView.VISIBLE);
        } else if (currentItem.equals("学校")) {
        } else if (currentItem.equals("院系")) {
            titleText.setText("选择院系");
            if (collegeOptions != null && collegeOptions.size() > 0) {
                optionAdapter.setData(collegeOptions);
            } else {
                loadColleges();
            }
            optionList.setVisibility(ListView.VISIBLE);
        } else if (currentItem.equals("年级")) {
            titleText.setText("选择年级");
            if (studyClassOptions != null && studyClassOptions.size() > 0) {
                optionAdapter.setData(studyClassOptions);
            } else {
                loadLoveStatus();
            }
            optionList.setVisibility(ListView.VISIBLE);
        }

        // Gravity.CENTER with zero offsets centres the popup in the window; the clicked row only
        // supplies the window token.
        editPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 隐藏编辑窗口
     */
    final void dismissEditWindow() {
        // Hides the keyboard using the name field's window token, because the name editor is the
        // only section that brings the keyboard up.
        editPopup.dismiss();

        inputMethodManager.hideSoftInputFromWindow(infoEdit.getWindowToken(), 0);
    }

    /**
     * 保存编辑项目
     */
    final void saveEdit() {
        // The branches must match those in showEditWindow. Once modified is set it is never
        // cleared in this class, so later saves keep reporting the profile as changed.
        if (currentItem.equals("姓名")) {
            currentValue = infoEdit.getText().toString();
            user.setNickName(currentValue);
            nameItem.setContentText(currentValue);

            modified = true;
        } else if (currentItem.equals("性别")) {
            // selectedIndex must index the adapter's current data, which for gender is
            // genderOptions.
            currentValue = (String) optionAdapter.getItem(selectedIndex);
            user.setGender(currentValue);
            genderItem.setContentText(currentValue);

            modified = true;
        } else if (currentItem.equals("生日")) {
            // DatePicker months are zero-based, hence the +1: 8 March 1995 becomes "公历1995年3月8日",
            // the form that initEditWindow strips and parses.
            currentValue = "公历" + datePicker.getYear() + "年" + (datePicker.getMonth() + 1) + "月"
                    + datePicker.getDayOfMonth() + "日";
            user.setBirthday(currentValue);
            birthdayItem.setContentText(currentValue);

            modified = true;
        } else if (currentItem.equals("感情")) {
            currentValue = (String) optionAdapter.getItem(selectedIndex);
            user.setLoveStatus(currentValue);
            loveStatusItem.setContentText(currentValue);

            modified = true;
        } else if (currentItem.equals("学校")) {

        } else if (currentItem.equals("院系")) {
            // The row shows the option text, but the stored name and id come from colleges at the
            // same index, so collegeOptions and colleges must stay in the same order.
            currentValue = (String) optionAdapter.getItem(selectedIndex);
            user.setCollegeName(colleges.get(selectedIndex).getName());
            user.setCollegeId(colleges.get(selectedIndex).getId());
            collegeItem.setContentText(currentValue);

            modified = true;
        } else if (currentItem.equals("年级")) {
            currentValue = (String) optionAdapter.getItem(selectedIndex);
            // Adds the 级 suffix only when it is missing: "2014" becomes "2014级", while "2014级" is
            // kept as is.
            if (!currentValue.contains("级")) {
                currentValue = currentValue + "级";
            }
            user.setStudyClass(currentValue);
            studyClassItem.setContentText(currentValue);

            modified = true;
        }

        // 隐藏编辑窗口
        dismissEditWindow();

        // 保存用户资料
        saveUserInfo(modified || photoAdapter.isChanged());
    }

    /*
     * 加载感情状态选项列表
     */
    private void loadLoveStatus() {
        // Loaders are created once and reused, and all of them report to the same loadCallback.
        // This request sends no parameters.
        if (mobileInfoLoader == null) {
            mobileInfoLoader = new ApiRequest<MobileInfoResult>(this, loadCallback, MobileInfoResult.class);
        }

        mobileInfoLoader.request("initMobileInfo", null);
    }

    /*
     * 加载院系列表
     */
    private void loadColleges() {
        if (collegeListLoader == null) {
            collegeListLoader = new ApiRequest<CollegeListResult>(this, loadCallback, CollegeListResult.class);
        }

        // The college list depends on the user's school, which is sent as schoolId.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("schoolId", user.getSchoolId());
        collegeListLoader.request("getCollegeList", params);
    }

    /*
     * 加载结果回调
     */
    private ResultCallback loadCallback = new EditUserInfoCallback(this);

    /*
     * 上传用户图片
     */
    private void uploadPhoto(String uid, String path) {
        // A new upload starts only when AppUtil.isTaskFinished accepts the previous task;
        // otherwise this picked image is not uploaded.
        if (AppUtil.isTaskFinished(photoUploadTask)) {
            photoUploadTask = new PhotoUploadTask(this, loadCallback, uid, path);
            photoUploadTask.execute();
        }
    }


    /**
     * 将更新的用户资料设为返回结果
     */
    private void saveUserInfo(boolean updated) {
        // With updated false nothing happens, so a result set by an earlier save stays in place.
        if (updated) {
            // 更新用户图片
            StringBuilder photos = new StringBuilder();
            for (int i = 0; i < photoAdapter.getCount(); i++) {
                String url = (String) photoAdapter.getItem(i);
                // Null and the literal "null" both become an empty slot, and every slot is
                // followed by ';'. For example, eight slots ["a", null, "", ...] give "a;;;;;;;;".
                if (url == null || url.equals("null")) {
                    url = "";
                }

                photos.append(url).append(";");
            }
            user.setPhotoUrls(photos.toString());

            // 更新用户头像
            if (user.getPhotoUrls() != null) {
                // Slot 0 becomes the head photo once the photo string above is written, so a first
                // photo also becomes the head photo.
                user.setHeadPhoto((String) photoAdapter.getItem(0));
            }

            // The edited user is sent back under "UPDATE_USER_INFO" with RESULT_OK, and the caller
            // receives it when this activity finishes.
            resultIntent.putExtra("UPDATE_USER_INFO", user);

            setResult(RESULT_OK, resultIntent);
        }
    }

    /**
     * 以对话框形式询问用户是否保存资料更改
     */
    private void confirmExit() {
        // The dialog is built once and reused; SaveConfirmListener receives this activity so it
        // can act on the user's choice.
        if (exitDialog == null) {
            exitDialog = new ConfirmDialog(this, "是否保存当前资料更改？", "不保存", "保存",
                    new SaveConfirmListener(this));
        }

        exitDialog.showAtLocation(toolBar, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled. Each failed check shows a toast and
        // returns before super.onActivityResult runs.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
                return;
            }

            Uri photoUri = data.getData();
            Logger.log("CyroRio", "photoUri= " + photoUri);
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_SHORT).show();
                return;
            }

            // The Uri is turned into a file path so that the image check, the gif test and the
            // compression can all work on a path.
            String path = ResultCache.getPathFromUri(this, photoUri);
            Logger.log("CyroRio", "imagePath= " + path);
            if (!ResultCache.isImageFile(path)) {
                Toast.makeText(this, "请选择正确的图片文件", Toast.LENGTH_SHORT).show();
                return;
            }

            // gif格式不压缩
            if (!path.endsWith(".gif")) {
                // The gif test is case-sensitive, so ".GIF" files are compressed too.
                // compressImage returns the path that is uploaded in place of the original.
                path = ResultCache.compressImage(this, path, (Bitmap) null, 120);
                Logger.log("CyroRio", "filePath= " + path);
            }

            // 开始上传图片
            uploadPhoto("userPhoto", path);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes, either field edits or photo changes reported by photoAdapter.isChanged,
        // bring up the confirm dialog instead of leaving.
        if (modified || photoAdapter.isChanged()) {
            confirmExit();
        } else {
            saveUserInfo(false);
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only the two option-list request names are cancelled; the photo upload task is not
        // cancelled here.
        CyroRio.getInstance().cancelPendingRequests("getCollegeList");
        CyroRio.getInstance().cancelPendingRequests("initMobileInfo");
    }

    /*
     * 混合英文数字和汉字输入长度限制过滤器
     */
    private class MixedLengthFilter implements InputFilter {
        /**
         * Length is measured in weighted units, not characters: letters and digits count 1 and
         * Chinese characters count 2. With limits of 4 to 14, the longest name is 14 letters or 7
         * Chinese characters.
         */
        private int minLength;
        private int maxLength;

        public MixedLengthFilter(int min, int max) {
            minLength = min;
            maxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // First counts the existing text outside the replaced span. If that count already
            // reaches maxLength exactly, the insertion is refused by returning "".
            int scount = 0;

            // 键入之前已达字数最大值
            for (int i = 0; i < dest.length(); i++) {
                // The span dstart..dend is replaced (or deleted), so it does not count.
                if (i >= dstart && i < dend) {
                    continue;
                }
                char c = dest.charAt(i);

                // 英文和数字一个字节
                if (AppUtil.isLetterOrDigit(c)) {
                    scount += 1;
                }
                // 中文两个字节
                else if (AppUtil.isChinese(c)) {
                    scount += 2;
                }

                if (scount == maxLength) {
                    return "";
                }
            }

            // Copies only letters, digits and Chinese characters from the inserted text; anything
            // else is dropped. With 13 units used, typing a Chinese character reaches 15 =
            // maxLength + 1, so that character is removed again and scount goes back to 13.
            char[] chars = new char[end - start];
            int j = 0;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);

                // 英文和数字一个字节
                if (AppUtil.isLetterOrDigit(c)) {
                    chars[j] = c;
                    scount += 1;
                    j++;
                }
                // 中文两个字节
                else if (AppUtil.isChinese(c)) {
                    chars[j] = c;
                    scount += 2;
                    j++;
                }

                if (scount == maxLength) {
                    break;
                } else if (scount == maxLength + 1) {
                    scount -= 2;
                    j--;
                    break;
                }
            }

            // The OK button is enabled from the total after this edit, deletions included:
            // deleting down to "abc" (3 units) disables it, while "ab中" (4 units) enables it.
            if (scount < minLength) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }

            return new String(chars, 0, j);
        }
    }

    /*
     * 编辑用户信息项单击监听器
     */
    private class InfoItemClickListener implements View.OnClickListener {
        private String itemName;

        public InfoItemClickListener(String name) {
            itemName = name;
        }

        @Override
        public void onClick(final View v) {
            // Records which row was tapped before calling showEditWindow, which branches on
            // currentItem; the tapped row also serves as the popup's anchor.
            currentItem = itemName;

            showEditWindow(v);
        }
    }
}

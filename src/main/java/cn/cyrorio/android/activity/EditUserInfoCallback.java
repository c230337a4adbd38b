/*
 * Receives the results of the edit-user-info screen's background tasks and routes each one by its
 * tag string. Mobile info fills the love-status and grade option lists, the college result refills
 * the college names, and an upload result puts the new photo path into the photo grid and saves.
 * Each branch writes straight into fields of the owning activity and refreshes its shared popup
 * adapter. A null result in any branch shows the connection-failed toast instead.
 */
package cn.cyrorio.android.activity;

import android.widget.Toast;

import cn.cyrorio.android.bean.College;
import cn.cyrorio.android.bean.CollegeListResult;
import cn.cyrorio.android.bean.MobileInfo;
import cn.cyrorio.android.bean.MobileInfoResult;
import cn.cyrorio.android.bean.UploadFileResult;
import cn.cyrorio.android.task.ResultCallback;
import cn.cyrorio.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

class EditUserInfoCallback implements ResultCallback {
	final EditUserInfoActivity activity;
	EditUserInfoCallback(EditUserInfoActivity editUserInfoActivity) {
		this.activity = editUserInfoActivity;
	}

	@Override
	public void onTaskResult(String tag, Object result) {
		if ("initMobileInfo".equals(tag)) {
			MobileInfoResult r = (MobileInfoResult) result;
			if (r != null) {
				// Options are replaced only when the server answered with code OK and a payload.
				// Otherwise the previous lists stay as they were and no message is shown.
				if (r.getCode()!=null&&r.getCode().equals("OK")&&r.getResult()!=null) {
					MobileInfo info = r.getResult();
					//初始化感情、年级列表
					if (info.getLoveStatusList()!=null) {
						// Comma-separated text becomes one option per piece, so "a,b,c" gives
						// three options. Copying into an ArrayList makes the list resizable,
						// unlike the fixed-size list from Arrays.asList.
						String[] status = info.getLoveStatusList().split(",");
						activity.loveStatusOptions = new ArrayList<String>(Arrays.asList(status));
					}
					if (info.getClassList()!=null) {
						String[] grades = info.getClassList().split(",");
						activity.gradeOptions = new ArrayList<String>(Arrays.asList(grades));
					}
					
					// Only the popup list for the field currently being edited is refreshed.
					if (activity.editField.equals("感情")) {
						activity.popupAdapter.setItems(activity.loveStatusOptions);
					}
					else if (activity.editField.equals("年级")) {
						activity.popupAdapter.setItems(activity.gradeOptions);
					}
				}
			} else {
				ToastUtil.showConnectFailed(activity);
			}
		} else if (tag.equals("getCollegeList")) {
			CollegeListResult r = (CollegeListResult) result;
			if (r != null) {
				activity.collegeList = r.getResult();
				if (activity.collegeList != null) {
					// Names are rebuilt from an empty list, so a repeated response does not
					// duplicate entries.
					activity.collegeNames.clear();
					for (College college : activity.collegeList) {
						activity.collegeNames.add(college.getName());
					}
					activity.popupAdapter.setItems(activity.collegeNames);
				}
			} else {
				ToastUtil.showConnectFailed(activity);
			}
		} else if ("TASK_UPLOAD_FILE".equals(tag)) {
			UploadFileResult r = (UploadFileResult) result;
			// Loading is hidden before the result is checked, so it closes on success, on a server
			// error and on a connection failure.
			activity.hideLoading();
			if (r != null) {
				if (r.getCode() != null
						&& r.getCode().equals("OK")) {
					String path = r.getResult();
					activity.photoAdapter.addItem(activity.photoPosition, path);
					// The remembered grid slot is cleared after use, and the save call gets the
					// adapter's changed flag.
					activity.photoPosition = null;
					activity.saveUserInfo(activity.photoAdapter.isChanged());
				} else {
					Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				ToastUtil.showConnectFailed(activity);
			}
		} 
	}

}

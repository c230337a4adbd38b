/*
 * Clickable span for a user name in text. A click opens PersonCenterActivity with a UserBase under
 * the extra "PERSON_CENTER_USER". It draws in name_blue with no underline.
 */
package cn.cyrorio.android.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.cyrorio.android.R;
import cn.cyrorio.android.activity.PersonCenterActivity;
import cn.cyrorio.android.activity.CyroRio;
import cn.cyrorio.android.bean.UserBase;

public class UserClickableSpan extends ClickableSpan {

	private Context context;
	private String nickName;
	private int userId;
	
	public UserClickableSpan(Context context, String nickName,int userId) {
		this.context = context;
		this.nickName = nickName;
		this.userId = userId;
	}

	@Override
	public void onClick(View widget) {
		// Only the id and nickname are set, so the opened screen receives no other profile fields.
		UserBase user = new UserBase();
		user.setId(userId);
		user.setNickName(nickName);
		LogUtils.logDebug("CyroRio", "userId=" + userId + ",userNmae=" + nickName);
		Intent intent = new Intent(context,PersonCenterActivity.class);
		intent.putExtra("PERSON_CENTER_USER", user);
		// Starts from the context given to the constructor, so the span keeps that context for as
		// long as the text holds the span.
		context.startActivity(intent);
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		// The color comes from the application instance, not from the span's own context.
		ds.setColor(CyroRio.getInstance().getResources().getColor(R.color.name_blue));
		ds.setUnderlineText(false);
	}

}

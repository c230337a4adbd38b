/*
 * Provides a full-width comment input popup with an emoji-capable edit field and a send button.
 * The constructor inflates comment_bar_layout, sets the popup up for focus and keyboard input, and
 * disables the send button. showAtBottom places the bar near the screen bottom and raises the
 * keyboard, and dismiss closes the keyboard again. Callers attach the send action with
 * setSendClickListener and read or reset the field with getText and clearText.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.DisplayUtil;

import com.rockerhieu.emojicon.EmojiconEditText;

public class CommentBar extends PopupWindow {

	private Context context;
	private View rootView;
	private EmojiconEditText editText;
	/**
	 * Package-private rather than private, so other classes in this package can reach the button.
	 */
	TextView sendButton;
	private InputMethodManager inputMethodManager;

	public CommentBar(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.comment_bar_layout, null);
		editText = (EmojiconEditText) rootView
				.findViewById(R.id.comment_edittext);
		sendButton = (TextView) rootView.findViewById(R.id.comment_send_btn);
		setContentView(rootView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable lets the edit field take input, and the non-null background lets touches
		// outside the popup dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transprency));

		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// With INPUT_METHOD_NEEDED and ADJUST_RESIZE, the popup is resized to stay above the soft
		// keyboard.
		setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inputMethodManager = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// Starts disabled, and no method of this class enables it again.
		sendButton.setEnabled(false);
		editText.addTextChangedListener(new CommentBarTextWatcher(this));
	}

	public void setSendClickListener(android.view.View.OnClickListener listener) {
		sendButton.setOnClickListener(listener);
	}

	/**
	 * 
	 * Function: getText
	 * 
	 * Description:返回editText里的文本信息
	 * 
	 * @return
	 * 
	 */

	public String getText() {
		return editText.getText().toString();
	}

	/**
	 * 
	 * Function: clearText
	 * 
	 * Description:清除文本信息
	 * 
	 */

	public void clearText() {
		editText.setText("");
	}

	/**
	 * 
	 * Function: setHint
	 * 
	 * Description: 设置hint
	 * 
	 * @param hint
	 * 
	 */

	public void setHint(String hint) {
		editText.setHint(hint);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The keyboard is hidden after super.dismiss, using the field's window token, so the
		// keyboard raised by showAtBottom closes together with the popup.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void showAtBottom(View parent) {
		// Gravity.TOP with y set to the screen height minus 48 dp puts the bar's top edge 48 dp
		// above the bottom; e.g. if 48 dp is 144 px on a 1920 px screen, y = 1920 - 144 = 1776.
		showAtLocation(parent, Gravity.TOP, 0,
				DisplayUtil.getScreenHeight(context) - DisplayUtil.dpToPx(context, 48.0F));
		editText.setFocusable(true);
		editText.requestFocus();
		// toggleSoftInput flips the keyboard's state, so it shows the keyboard only when the
		// keyboard is hidden at this point.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}

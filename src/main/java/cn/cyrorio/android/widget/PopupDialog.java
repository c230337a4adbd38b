/*
 * A full-screen popup dialog with a title, an optional message and two text buttons over a
 * backdrop. Each constructor stores its arguments before calling init, which inflates the layout,
 * shows each null text as empty, hides the message view when there is no message, and attaches
 * click listeners to both buttons, the backdrop and the dialog body. The one-argument constructor
 * leaves every text and the listener null.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cyrorio.android.R;

/**
 * 自定义Dialog弹出框，实现IOS中Dialog的弹出框效果
 * 
 * 
 */
public class PopupDialog extends PopupWindow {

	private Context context;
	private View rootView;
	private LinearLayout bgLayout;
	private LinearLayout dialogLayout;
	private TextView titleView;
	private TextView messageView;
	private TextView negativeButton;
	private TextView positiveButton;

	private String title;
	private String message;
	private String negativeText;
	private String positiveText;

	ButtonClickListener listener;

	public PopupDialog(Context context) {
		this.context = context;
		init();
	}

	public PopupDialog(Context context, String title, String negativeText,
			String positiveText, ButtonClickListener listener) {
		this.context = context;
		this.title = title;
		this.negativeText = negativeText;
		this.positiveText = positiveText;
		this.listener = listener;

		// init reads the fields set above, so it must stay after them.
		init();
	}

	public PopupDialog(Context context, String title, String message,
			String negativeText, String positiveText, ButtonClickListener listener) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.negativeText = negativeText;
		this.positiveText = positiveText;
		this.listener = listener;

		init();
	}

	private void init() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.popup_dialog_layout, null);
		bgLayout = (LinearLayout) rootView
				.findViewById(R.id.popup_dialog_bg_layout);
		dialogLayout = (LinearLayout) rootView
				.findViewById(R.id.popup_dialog_layout);
		titleView = (TextView) rootView
				.findViewById(R.id.popup_dialog_title_textview);
		messageView = (TextView) rootView
				.findViewById(R.id.popup_dialog_content_textview);
		negativeButton = (TextView) rootView
				.findViewById(R.id.popup_doalog_negative_btn);
		positiveButton = (TextView) rootView
				.findViewById(R.id.popup_doalog_positive_btn);

		setContentView(rootView);
		// 设置宽度和高度
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transprency));

		if (title != null) {
			titleView.setText(title);
		} else {
			titleView.setText("");
		}
		// Without a message the view is GONE and takes no space in the layout.
		if (message != null) {
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setText("");
			messageView.setVisibility(View.GONE);
		}
		if (negativeText != null) {
			negativeButton.setText(negativeText);
		} else {
			negativeButton.setText("");
		}
		if (positiveText != null) {
			positiveButton.setText(positiveText);
		} else {
			positiveButton.setText("");
		}

		negativeButton.setOnClickListener(new DialogNegativeClickListener(this));
		positiveButton.setOnClickListener(new PopupDialogCallbackListener(this));
		bgLayout.setOnClickListener(new PopupDialogDismissListener(this));
		// A listener on the dialog body makes it clickable, so taps inside it are taken there and
		// do not reach bgLayout's listener.
		dialogLayout.setOnClickListener(new PopupDialogNoopListener(this));
	}

	public interface ButtonClickListener {
		/**
		 * confirm button clicked.
		 */
		void onConfirm();

		/**
		 * cancel button clicked.
		 */
		void onCancel();
	}
}

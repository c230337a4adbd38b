/*
 * Shows a progress dialog that touches outside it do not cancel. The constructor applies the
 * CircleProgressDialog style, and onCreate inflates circle_progress_dialog_layout with the stored
 * context, sets it as content and keeps the CircleProgressBar found under the id progressbar.
 */
package cn.cyrorio.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.cyrorio.android.R;

public class CircleProgressDialog extends Dialog {

	private CircleProgressBar progressBar;
	private Context context;

	public CircleProgressDialog(Context context) {
		super(context, R.style.CircleProgressDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = LayoutInflater.from(context).inflate(
				R.layout.circle_progress_dialog_layout, null, false);
		setContentView(rootView);
		progressBar = (CircleProgressBar) rootView.findViewById(R.id.progressbar);
		setCanceledOnTouchOutside(false);

	}

}

/*
 * A ListView that ignores the height its parent offers and measures itself to the full height of
 * all its rows instead of scrolling within a bounded height.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MeasurableListView extends ListView {

	public MeasurableListView(Context context) {
		super(context);
	}

	public MeasurableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasurableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by 2 so the size fits below the two mode bits of a measure spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST));
	}
}

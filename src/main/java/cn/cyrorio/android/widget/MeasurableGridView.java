/*
 * A GridView that ignores the height its parent offers and measures itself to the full height of
 * its rows, instead of scrolling within a bounded height.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MeasurableGridView extends GridView {

	public MeasurableGridView(Context context) {
		super(context);
	}

	public MeasurableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MeasurableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by 2 because a measure spec keeps its mode in the top two
        // bits; AT_MOST with this bound lets the grid report its whole content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}

/*
 * Draws a second copy of the view's text over the normal TextView rendering, in the
 * fade_text_color color with an opacity set through setOverAlpha, vertically centred and starting
 * at the left padding. The text and text size are read once while the view is built, so the
 * overlay keeps showing those.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.cyrorio.android.R;

public class FadeTextView extends TextView {

	private Paint paint;
	private Paint.FontMetrics fontMetrics;
	String text = "";
	private int textColor;
	private float overAlpha = 0f;

	public FadeTextView(Context context) {
		this(context, null);
	}

	public FadeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FadeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray styleAttr = context.obtainStyledAttributes(attrs,
				R.styleable.FadeTextView, defStyle, 0);
		if (styleAttr.hasValue(R.styleable.FadeTextView_fade_text_color)) {
			// Without the attribute textColor stays 0, which after the alpha is applied draws
			// black.
			textColor = styleAttr.getColor(
					R.styleable.FadeTextView_fade_text_color,
					R.color.theme_blue);
		}
		styleAttr.recycle();
		initPaint();

	}

	private void initPaint() {
		paint = new Paint();
		text = getText().toString();
		paint.setTextSize(getTextSize());
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// setColor also replaces the alpha, so setAlpha has to come after it.
		paint.setColor(textColor);
		int alpha = (int) Math.ceil(255 * overAlpha);
		paint.setAlpha(alpha);
		fontMetrics = paint.getFontMetrics();
		float startX = getPaddingLeft();
		// Centres the line box; top is negative, so a height of 100 with top -40 and bottom 10
		// puts the baseline at (100 - 10 - 40) / 2 + 40 = 65, leaving 25 pixels above and below
		// the text.
		float startY = (getMeasuredHeight() - fontMetrics.bottom
				+ fontMetrics.top)
				/ 2 - fontMetrics.top;
		canvas.drawText(text, startX, startY, paint);

	}

	public void setOverAlpha(float alpha) {
		this.overAlpha = alpha;
		invalidate();
	}

}

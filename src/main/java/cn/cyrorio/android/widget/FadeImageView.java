/*
 * Draws an optional bitmap overlay, taken from the fade_src attribute, on top of the normal
 * ImageView content, with its opacity set from outside through setOverAlpha. The overlay is
 * stretched into the padded rectangle that onMeasure stores, and each setOverAlpha call redraws
 * it, so a series of calls gives a fade.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cyrorio.android.R;

public class FadeImageView extends ImageView {

	private Bitmap bitmap;
	private Rect bounds;
	private Paint paint;
	private float overAlpha = 0f;

	public FadeImageView(Context context) {
		this(context, null);
	}

	public FadeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FadeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray styleAttr = context.obtainStyledAttributes(attrs,
				R.styleable.FadeImageView, defStyle, 0);
		// The drawable is cast to BitmapDrawable to get its bitmap, so only a bitmap drawable
		// works here.
		if (styleAttr.hasValue(R.styleable.FadeImageView_fade_src)) {
			Drawable drawable = styleAttr
					.getDrawable(R.styleable.FadeImageView_fade_src);
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}
		styleAttr.recycle();
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		bounds = new Rect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Recomputed on each measure pass so the overlay follows size and padding; drawBitmap with
		// a null source rect scales the whole bitmap into it.
		bounds.set(getPaddingLeft(), getPaddingTop(), getMeasuredWidth()
				- getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Maps 0..1 to 0..255 rounding up: 0.5 gives ceil(127.5) = 128, and the initial 0 leaves
		// the overlay fully transparent.
		int alpha = (int) Math.ceil(255 * overAlpha);
		paint.setAlpha(alpha);
		// Without the fade_src attribute there is no overlay to draw.
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, bounds, paint);
		}
	}

	public void setOverAlpha(float alpha) {
		this.overAlpha = alpha;
		invalidate();
	}
}

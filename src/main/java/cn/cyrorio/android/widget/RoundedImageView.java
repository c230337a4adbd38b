/*
 * Draws its image through a BitmapShader as a circle when type is 0 or a rounded rectangle
 * otherwise, with an optional stroked border, always center-cropped. Each way of setting an image
 * keeps a Bitmap of it and calls updateShader, which rebuilds the shader and paints, sizes the
 * image rectangle and radii from the current view size, and hands off to updateMatrix for the
 * crop. Scale type and adjustViewBounds can't be changed from outside. An update asked for while
 * the ImageView constructor is still running is deferred until init.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cyrorio.android.R;

/**
 * A rounded image view.
 * 
 * Supports round rect and circle
 * 
 */
public class RoundedImageView extends ImageView {

	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
	private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	private final RectF imageRect = new RectF();
	private final RectF viewRect = new RectF();

	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();

	private int borderColor = 0xFF000000;
	private int borderWidth = 0;
	private float cornerRadius;
	/**
	 * 0 draws a circle; any other value a rounded rectangle using cornerRadius.
	 */
	private int type;

	private Bitmap bitmap;
	private BitmapShader shader;
	private int bitmapWidth;
	private int bitmapHeight;

	private float imageRadius;

	/**
	 * For a circle, the radius of the border stroke's centre line; for a rounded rectangle, copied
	 * from cornerRadius by updateShader.
	 */
	private float borderRadius;

	/**
	 * These two and bitmap have no initializer, so values written while the ImageView constructor
	 * runs survive; an initializer would reset them after super returns and lose the deferred
	 * update.
	 */
	private boolean initialized;
	private boolean pendingShaderUpdate;

	public RoundedImageView(Context context) {
		super(context);

		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundedImageView, defStyle, 0);

		borderWidth = a.getDimensionPixelSize(
				R.styleable.RoundedImageView_riv_border, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_riv_border_color,
				0xFF000000);
		cornerRadius = a.getDimension(
				R.styleable.RoundedImageView_riv_shape_radius, 0);
		type = a.getInt(R.styleable.RoundedImageView_riv_shape, 0);

		a.recycle();

		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		// Goes through super because this class's own setScaleType does nothing.
		super.setScaleType(DEFAULT_SCALE_TYPE);
		initialized = true;
		// The ImageView constructor may already have set an image and asked for an update before
		// this class's fields were ready; that update runs now.
		if (pendingShaderUpdate) {
			updateShader();
			pendingShaderUpdate = false;
		}
	}

	/**
	 * Neither setter recomputes or redraws: cornerRadius is read on the next draw, but
	 * borderRadius and imageRadius change only on the next updateShader.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setRadius(float cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	@Override
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
	}

	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so the image appears only through imagePaint's shader.
		if (getDrawable() == null) {
			return;
		}
		if (type == 0) {
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius,
					imagePaint);

			if (borderWidth != 0) {
				canvas.drawCircle(getWidth() / 2, getHeight() / 2,
						borderRadius, borderPaint);
			}
		} else {
			canvas.drawRoundRect(imageRect, cornerRadius, cornerRadius,
					imagePaint);

			if (borderWidth != 0) {
				canvas.drawRoundRect(imageRect, borderRadius, borderRadius,
						borderPaint);
			}
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The view size is known from here, so the rectangles and radii are recomputed for each
		// new size.
		updateShader();
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		// The same color returns early and skips the redraw; only the paint changes, with no
		// shader rebuild.
		if (borderColor == this.borderColor) {
			return;
		}

		this.borderColor = borderColor;
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) {
			return;
		}

		// The width moves the inset of imageRect and the radii, so the shader is rebuilt.
		this.borderWidth = borderWidth;
		updateShader();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		bitmap = drawableToBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		bitmap = drawableToBitmap(getDrawable());
		updateShader();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		bitmap = drawableToBitmap(getDrawable());
		updateShader();
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable's own bitmap is used as is; other drawables are rendered into a new
			// ARGB_8888 bitmap.
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
				// ColorDrawable and e.g. a shape drawable have no intrinsic size (-1), so a 2x2
				// bitmap is used instead.
				bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight(), BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			// On out of memory the bitmap becomes null, and updateShader then leaves the previous
			// shader in place.
			return null;
		}
	}

	private void updateShader() {
		// May be reached from setImageDrawable during the ImageView constructor, before init; only
		// the flag is set then.
		if (!initialized) {
			pendingShaderUpdate = true;
			return;
		}

		if (bitmap == null) {
			return;
		}

		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		imagePaint.setAntiAlias(true);
		imagePaint.setShader(shader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();

		// Before the first layout the size is 0; onSizeChanged runs this again once it is known.
		viewRect.set(0, 0, getWidth(), getHeight());
		imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth,
				viewRect.height() - borderWidth);

		if (type == 0) {
			// Example: a 100x80 view with border 4 gives a 92x72 imageRect and imageRadius min(36,
			// 46) = 36, while borderRadius is min(38, 48) = 38; the 4-pixel stroke centred on 38
			// covers 36 to 40, from the image edge to the view edge.
			borderRadius = Math.min((viewRect.height() - borderWidth) / 2.0f,
					(viewRect.width() - borderWidth) / 2.0f);

			imageRadius = Math.min(imageRect.height() / 2.0f,
					imageRect.width() / 2.0f);
		} else {
			borderRadius = cornerRadius;
		}

		updateMatrix();
		invalidate();
	}

	private void updateMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		shaderMatrix.set(null);

		// Compares aspect ratios without dividing. A 200x100 bitmap into 92x72 gives 14400 > 9200,
		// so scale is 72 / 100 = 0.72, the scaled width 144 overflows and dx = (92 - 144) / 2 =
		// -26.
		if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
			scale = imageRect.height() / (float) bitmapHeight;
			dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = imageRect.width() / (float) bitmapWidth;
			dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// Offsets are rounded by adding 0.5 and truncating (-26 gives -25), then shifted by
		// borderWidth to match imageRect's origin.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
				(int) (dy + 0.5f) + borderWidth);
		shader.setLocalMatrix(shaderMatrix);
	}
}

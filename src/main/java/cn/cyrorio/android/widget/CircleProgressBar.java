package cn.cyrorio.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.cyrorio.android.R;
import cn.cyrorio.android.util.DisplayUtil;

/**
 * Indeterminate progress: a three-quarter arc in the theme colour that keeps turning while the
 * view is drawn.
 */
public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int startAngle;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dpToPx(context, 3));
        paint.setColor(context.getResources().getColor(R.color.theme_blue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, startAngle, 270, false, paint);
        // 10 degrees a frame, one turn in about 0.6 s.
        startAngle = (startAngle + 10) % 360;
        postInvalidateDelayed(16);
    }
}

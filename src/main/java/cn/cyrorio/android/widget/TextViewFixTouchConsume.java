/*
 * Text view whose touch result comes from ClickableSpanMovementMethod. onTouchEvent clears
 * spanClicked, lets the superclass run the movement method, and the method sets the flag when the
 * touch hits a span. This works only when ClickableSpanMovementMethod is the text's movement
 * method.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;

// Text view that only consumes touches landing on a clickable span, so the parent still gets the rest.
public class TextViewFixTouchConsume extends EmojiconTextView {

	/**
	 * When false, onTouchEvent returns the superclass result unchanged.
	 */
	boolean consumeOnlyClicks = true;
	boolean spanClicked;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reset for each event, so a hit on an earlier event cannot leak into this one.
		spanClicked = false;
		boolean handled = super.onTouchEvent(event);
		if (consumeOnlyClicks)
			return spanClicked;
		return handled;
	}

	@Override
	public boolean hasFocusable() {
		return false;
	}

	/**
	 * Movement method that handles touches on clickable spans and marks the span as hit.
	 */
	public static class ClickableSpanMovementMethod extends LinkMovementMethod {

		/**
		 * Created on the first getSharedInstance call and then shared by every caller.
		 */
		static ClickableSpanMovementMethod instance;

		public static ClickableSpanMovementMethod getSharedInstance() {
			if (instance == null) {
				instance = new ClickableSpanMovementMethod();
			}
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();

			// Only down and up are hit-tested; moves and other actions go straight to Touch for
			// scrolling.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Turns the view coordinates into layout coordinates by removing padding and
				// adding scroll. Example: a touch at y 50 with 10 px top padding and scrollY 100
				// lands at layout y 140.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				// Spans covering that one character offset; only the first one returned is used.
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				if (link.length != 0) {
					// The click fires on up; down only highlights the span by selecting its range.
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}
					// Other TextView types can use this method too; only this class gets the flag.
					if (widget instanceof TextViewFixTouchConsume) {
						TextViewFixTouchConsume consumed = (TextViewFixTouchConsume) widget;
						consumed.spanClicked = true;
					}
					return true;
				} else {
					// A miss clears any highlight and lets Touch scroll. It returns false, so the
					// view reports the touch as not consumed.
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					return false;
				}
			}
			return Touch.onTouchEvent(widget, buffer, event);
		}
	}

}

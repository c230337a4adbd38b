/*
 * Makes a grid whose items can be long-pressed and dragged across the other cells. A touch down
 * records the start point and installs a long-press listener bound to that event. Once
 * startDragView has put a floating image in a separate window, each move slides that image and
 * animates the cells between the origin and the hovered cell one step toward the origin. On
 * release the floating view is removed, the hovered position is stored, and the
 * EditPhotosGridAdapter is switched to edit mode and refreshed. The grid measures its full height
 * instead of scrolling.
 */
package cn.cyrorio.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import cn.cyrorio.android.adapter.EditPhotosGridAdapter;
import cn.cyrorio.android.util.DisplayUtil;

public class DragGrid extends GridView {

	private View dragView = null;
	ViewGroup dragContainer = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;

	public int lastX;
	public int lastY;
	public int startX;
	public int startY;
	public int dragPosition;
	int originPosition;
	int targetPosition;
	/**
	 * Same-row checks below divide by columnCount, which is 4; itemWidth and itemHeight must be
	 * nonzero before a move because the spacing is divided by them.
	 */
	int columnCount = 4;
	int rowCount;
	int itemWidth;
	int itemHeight;
	int touchOffsetX;
	int touchOffsetY;
	int itemCount;
	int remainderCount;
	int prevY;
	int prevX;
	private int animIndex;

	boolean canMove = false;
	private double dragScale = 1.0D;
	/**
	 * initSpacing converts hSpacing from dp to pixels, while vSpacing stays at 10.
	 */
	private int hSpacing = 10;
	private int vSpacing = 10;

	@SuppressWarnings("deprecation")
	public DragGrid(Context context) {
		super(context);
		initSpacing(context);
	}

	@SuppressWarnings("deprecation")
	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSpacing(context);
	}

	@SuppressWarnings("deprecation")
	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSpacing(context);
	}

	/**
	 * Runs once from each constructor and converts the current value, so it expects hSpacing to
	 * still be in dp.
	 */
	public void initSpacing(Context context) {
		hSpacing = DisplayUtil.dpToPx(context, hSpacing);
	}

	/**
	 * Only ACTION_DOWN is watched, and the method returns the GridView's own decision on whether
	 * to intercept.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) ev.getX();
			startY = (int) ev.getY();
			lastX = (int) ev.getX();
			lastY = (int) ev.getY();
			// A new DragLongPressListener is installed on every down, so the listener holds the
			// latest down event.
			listenForLongPress(ev);
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a floating view, or with an invalid dragPosition, the grid behaves as a plain
		// GridView.
		if (dragView == null || dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		super.onTouchEvent(ev);
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			startX = (int) ev.getX();
			lastX = (int) ev.getX();
			startY = (int) ev.getY();
			lastY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			// The floating view follows raw screen coordinates, while handleDragMove resolves the
			// hovered cell from the grid-local x and y.
			updateDragViewPosition(x, y, (int) ev.getRawX(), (int) ev.getRawY());
			if (!canMove) {
				handleDragMove(x, y);
			}
			break;

		case MotionEvent.ACTION_UP:
			removeDragView();
			dropAt(x, y);
			// Lets parent views intercept touches again after the drop.
			requestDisallowInterceptTouchEvent(false);
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateDragViewPosition(int x, int y, int rawX, int rawY) {
		if (dragView != null) {
			windowParams.alpha = 0.6F;
			// Subtracting the touch offset keeps the same point of the image under the finger;
			// e.g. a raw x of 500 with an offset of 40 puts the image's left edge at 460.
			windowParams.x = rawX - touchOffsetX;
			windowParams.y = rawY - touchOffsetY;
			windowManager.updateViewLayout(dragView, windowParams);
		}

	}

	/**
	 * Stores the cell under the release point, or INVALID_POSITION when the point falls between
	 * cells. The adapter must be an EditPhotosGridAdapter, otherwise the cast throws
	 * ClassCastException.
	 */
	private void dropAt(int x, int y) {
		targetPosition = pointToPosition(x, y);
		((EditPhotosGridAdapter) getAdapter()).setEditMode(true);
		((EditPhotosGridAdapter) getAdapter()).notifyDataSetChanged();
	}

	public void listenForLongPress(MotionEvent ev) {
		setOnItemLongClickListener(new DragLongPressListener(this, ev));
	}

	/**
	 * 
	 * Function: startDragView
	 * 
	 * Description:新建Dragview
	 * 
	 * @param bitmap
	 * @param x
	 * @param y
	 * 
	 */

	public void startDragView(Bitmap bitmap, int x, int y) {
		// Any earlier floating view is removed first, so at most one is attached to the window
		// manager.
		removeDragView();
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = x - touchOffsetX;
		windowParams.y = y - touchOffsetY;
		windowParams.width = (int) (dragScale * bitmap.getWidth());
		windowParams.height = (int) (dragScale * bitmap.getHeight());
		// Not focusable and not touchable, so the floating image never takes touches and the grid
		// keeps receiving the drag's move and up events.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		// A translucent format lets the 0.6 alpha set while moving show through.
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bitmap);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(imageView, windowParams);
		dragView = imageView;
	}

	private void removeDragView() {
		if (this.dragView != null) {
			this.windowManager.removeView(dragView);
			dragView = null;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec holds its size in 30 bits, and Integer.MAX_VALUE >> 2 is the largest size
		// that fits, so with AT_MOST the grid reports the height of all its rows instead of
		// scrolling.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	
	/**
	 * 
	 * Function: endDrag
	 * 
	 * Description:结束编辑
	 * 
	 */

	final void endDrag() {
		((EditPhotosGridAdapter) getAdapter()).setEditMode(false);
	}

	public Animation createTranslateAnimation(float fromXDelta,
			float fromYDelta) {
		// The constructor takes fromX, toX, fromY, toY in that order, so the cell moves from its
		// own place to the given fraction of its size and, with fillAfter false, snaps back after
		// 300 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, fromXDelta,
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, fromYDelta);
		translateAnimation.setFillAfter(false);
		translateAnimation.setDuration(300L);
		return translateAnimation;
	}

	public void handleDragMove(int x, int y) {
		int position = pointToPosition(x, y);

		if (position != INVALID_POSITION && position != dragPosition) {
			targetPosition = position;
			// dragPosition is reset to originPosition on each move, so distance is counted from
			// where the drag began.
			if (dragPosition != originPosition) {
				dragPosition = originPosition;
			}

			int distance;
			if (dragPosition != originPosition && dragPosition == targetPosition) {
				distance = 0;
			} else {
				// e.g. with origin 1 and hovered cell 3, distance is 2, so cells 2 and 3 are
				// animated.
				distance = targetPosition - dragPosition;
			}

			if (distance != 0) {
				int absDistance = Math.abs(distance);

				if (position != dragPosition) {
					ViewGroup draggedCell = (ViewGroup) getChildAt(dragPosition);
					// INVISIBLE keeps the dragged cell's slot in the layout while the floating
					// copy stands in for it.
					draggedCell.setVisibility(View.INVISIBLE);
					// one cell step relative to the item size, spacing included
					float xRatio = (float) hSpacing / (float) itemWidth + 1.0F;
					// With an itemWidth of 100 px and an hSpacing of 20 px, xRatio is 1.2, so a
					// shift moves a cell 120 px, one column; yRatio works the same way for rows.
					float yRatio = (float) vSpacing / (float) itemHeight + 1.0F;

					for (int i = 0; i < absDistance; i++) {
						float fromXDelta;
						float fromYDelta;
						if (distance > 0) {
							animIndex = dragPosition + i + 1;
							// Moving forward, each cell between the origin and the target shifts
							// one column left; a cell in a later row whose index is a multiple of
							// 4 instead shifts three columns right and upward, to the end of the
							// row above.
							if (dragPosition / columnCount == animIndex / columnCount) {
								fromXDelta = -xRatio;
								fromYDelta = 0.0F;
							} else {
								if (animIndex % 4 == 0) {
									fromXDelta = 3.0F * xRatio;
									fromYDelta = -yRatio - vSpacing;
								} else {
									fromXDelta = -xRatio;
									fromYDelta = 0.0F;
								}
							}
						} else {
							// Moving backward mirrors this: cells shift one column right, and a
							// cell in an earlier row whose index plus one is a multiple of 4
							// shifts three columns left and downward, to the start of the next
							// row.
							animIndex = dragPosition - i - 1;
							if (dragPosition / columnCount == animIndex / columnCount) {
								fromXDelta = xRatio;
								fromYDelta = 0.0F;
							} else {
								if ((animIndex + 1) % 4 == 0) {
									fromXDelta = -3.0F * xRatio;
									fromYDelta = vSpacing + yRatio;
								} else {
									fromXDelta = xRatio;
									fromYDelta = 0.0F;
								}
							}
						}

						ViewGroup animView = (ViewGroup) getChildAt(animIndex);
						Animation animation = createTranslateAnimation(
								fromXDelta, fromYDelta);
						animView.startAnimation(animation);
						// Only the target cell's animation string is kept, in lastAnimationInfo.
						if (animIndex == targetPosition) {
							lastAnimationInfo = animation.toString();
						}
						// Each animated cell gets its own DragAnimationListener bound to this
						// grid.
						animation
								.setAnimationListener(new DragAnimationListener(
										this));
					}
				}
			}
		}
	}

	String lastAnimationInfo;

}

package cn.cyrorio.android.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts dragging the long-pressed photo: a copy of the cell follows the finger from the point
 * of the down event that started the press.
 */
class DragLongPressListener implements AdapterView.OnItemLongClickListener {
    final DragGrid grid;
    final MotionEvent event;

    DragLongPressListener(DragGrid grid, MotionEvent event) {
        this.grid = grid;
        // A copy, since the framework recycles the event once it has been dispatched.
        this.event = MotionEvent.obtain(event);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The add slot (an empty item) stays in place.
        if (((String) parent.getItemAtPosition(position)).isEmpty()) {
            return false;
        }
        grid.originPosition = position;
        grid.dragPosition = position;
        grid.itemWidth = view.getWidth();
        grid.itemHeight = view.getHeight();
        grid.touchOffsetX = (int) event.getX() - view.getLeft();
        grid.touchOffsetY = (int) event.getY() - view.getTop();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        grid.startDragView(bitmap, (int) event.getRawX(), (int) event.getRawY());
        grid.requestDisallowInterceptTouchEvent(true);
        return true;
    }
}

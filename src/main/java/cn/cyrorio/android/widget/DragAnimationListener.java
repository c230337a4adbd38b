package cn.cyrorio.android.widget;

import android.view.animation.Animation;

import cn.cyrorio.android.adapter.EditPhotosGridAdapter;

/**
 * While cells slide aside the grid ignores moves; when the target cell's slide ends, the dragged
 * photo is moved there in the adapter and the drag goes on from the new place.
 */
class DragAnimationListener implements Animation.AnimationListener {
    final DragGrid grid;

    DragAnimationListener(DragGrid grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        grid.canMove = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation.toString().equals(grid.lastAnimationInfo)) {
            ((EditPhotosGridAdapter) grid.getAdapter()).moveItem(grid.originPosition, grid.targetPosition);
            grid.originPosition = grid.targetPosition;
            grid.dragPosition = grid.targetPosition;
            grid.canMove = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

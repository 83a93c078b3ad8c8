package com.mibetra.brave.ui.dragonball;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galvoria.brave.LoongActivity;
import com.galvoria.brave.ScreenTransform;
import com.galvoria.brave.dialog.UiManager;

/**
 * Passes the touches of the game view to the UiManager: a touch going down presses
 * (dispatchClick), moving drags (updateHover), lifting a finger that did not move clicks
 * (handleTouchEvent), and every lift releases (handleTouchUp). The gestures (scroll, fling, long
 * press ...) go to the UiManager as the detector's listener.
 */
public final class GestureHandler extends GestureDetector {
    /** Movement in game pixels after which a touch is no longer a click. */
    private static final int CLICK_SLOP = 12;

    private final UiManager manager;
    private int downX;
    private int downY;
    private boolean moved;

    public GestureHandler(UiManager manager) {
        super(LoongActivity.instance, manager);
        this.manager = manager;
    }

    /**
     * Always returns false, so the view also handles the touch itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = ScreenTransform.getInstance().toGameCoords(new Point((int) event.getX(), (int) event.getY()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = point.x;
                this.downY = point.y;
                this.moved = false;
                TouchEvent.touchDown(point.x, point.y);
                this.manager.dispatchClick(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(point.x - this.downX) > CLICK_SLOP || Math.abs(point.y - this.downY) > CLICK_SLOP) {
                    this.moved = true;
                }
                this.manager.updateHover(event);
                break;
            case MotionEvent.ACTION_UP:
                if (!this.moved) {
                    this.manager.handleTouchEvent(event);
                }
                this.manager.handleTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.manager.handleTouchUp(event);
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return false;
    }
}

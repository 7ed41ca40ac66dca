package com.calralix.easysoftkey.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of the floating button: every event goes to the gesture detector (tap and drag);
 * when a drag is released the button slides to the nearest screen edge and fades.
 */
public final class FloatTouchListener implements View.OnTouchListener {
    public final FloatButton button;

    public FloatTouchListener(FloatButton button) {
        this.button = button;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        FloatButton b = button;
        b.gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        if (b.moving) {
            // The slide tasks move posX/posY, and place the window at pos - grabOffsetX/grabOffsetY.
            b.posX = event.getRawX();
            b.posY = event.getRawY();
            float left = b.posX - b.grabOffsetX;
            float top = b.posY - b.grabOffsetY;
            float right = b.maxX - b.floatView.getWidth() - left;
            float bottom = b.maxY - b.floatView.getHeight() - top;
            float nearest = Math.min(Math.min(left, right), Math.min(top, bottom));
            Runnable slide = nearest == left ? b.slideLeftTask : nearest == right ? b.slideRightTask
                    : nearest == top ? b.slideUpTask : b.slideDownTask;
            b.handler.post(slide);
        }
        b.fade();
        return true;
    }
}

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
        button.gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        if (button.moving) {
            // The slide tasks move posX/posY, and place the window at pos - grabOffsetX/grabOffsetY.
            button.posX = event.getRawX();
            button.posY = event.getRawY();
            float left = button.posX - button.grabOffsetX;
            float top = button.posY - button.grabOffsetY;
            float right = button.maxX - button.floatView.getWidth() - left;
            float bottom = button.maxY - button.floatView.getHeight() - top;
            float nearest = Math.min(Math.min(left, right), Math.min(top, bottom));
            Runnable slide = nearest == left ? button.slideLeftTask
                    : nearest == right ? button.slideRightTask : nearest == top ? button.slideUpTask : button.slideDownTask;
            button.handler.post(slide);
        }
        button.fade();
        return true;
    }
}

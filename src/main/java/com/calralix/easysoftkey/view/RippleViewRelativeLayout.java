package com.calralix.easysoftkey.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws a spreading circle from the touch point when pressed. A duration of
 * 0 turns the ripple off.
 */
public class RippleViewRelativeLayout extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rippleDuration = 250;
    private float centerX, centerY, radius;
    private ValueAnimator animator;

    public RippleViewRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0x55FFFFFF);
    }

    /** Takes a colour resource id; the ripple is drawn half transparent in that colour. */
    public void setRippleColor(int colorRes) {
        paint.setColor(getResources().getColor(colorRes));
        paint.setAlpha(0x55);
    }

    public void setRippleDuration(int duration) {
        rippleDuration = duration;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && rippleDuration > 0) {
            centerX = event.getX();
            centerY = event.getY();
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
            animator.setDuration(rippleDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    radius = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    radius = 0;
                    invalidate();
                }
            });
            animator.start();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}

/*
 * Animation listener that sets one array of views VISIBLE when the animation starts and another
 * GONE when it ends; either array may be null to skip that step.
 */
package com.calralix.easysoftkey.view;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityAnimationListener implements Animation.AnimationListener {
    public final View[] showViews;
    public final View[] hideViews;

    public VisibilityAnimationListener(View[] showViews, View[] hideViews) {
        this.showViews = showViews;
        this.hideViews = hideViews;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (showViews != null) {
            for (View view : showViews) {
                view.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (hideViews != null) {
            for (View view : hideViews) {
                // GONE rather than INVISIBLE, so the hidden views also stop taking layout space.
                view.setVisibility(View.GONE);
            }
        }

    }
}

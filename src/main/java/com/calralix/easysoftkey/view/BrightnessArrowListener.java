/*
 * Responds to the down arrow on the brightness panel: it makes the pager visible, then passes
 * FloatWindow.runSwapAnimation the brightness switch, the pager, both tab radio buttons and the
 * slide animations from createSlideAnimations(true).
 */
package com.calralix.easysoftkey.view;

import android.view.View;
import android.view.animation.Animation;

public final class BrightnessArrowListener implements OnArrowDownClickListener {
    public final FloatWindow panel;

    public BrightnessArrowListener(FloatWindow panel) {
      this.panel = panel;
    }

    @Override
    public void onArrowDown() {
        Animation[] animations = FloatWindow.createSlideAnimations(true);
        panel.pager.setVisibility(View.VISIBLE);
        BrightnessSwitch brightnessSwitch = panel.brightnessSwitch;
        FloatWindow.runSwapAnimation(brightnessSwitch, new View[]{brightnessSwitch}, panel.pager,
            new View[]{panel.radioButton1, panel.radioButton2}, animations);
    }
}

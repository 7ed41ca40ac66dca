/*
 * Responds to the down arrow on the volume panel: the pager is set visible, then the VolumeSwitch,
 * the pager and both tab radio buttons are handed to runSwapAnimation with slide animations built
 * by createSlideAnimations(true).
 */
package com.calralix.easysoftkey.view;

import android.view.View;
import android.view.animation.Animation;

public final class VolumeArrowListener implements OnArrowDownClickListener {
    public final FloatWindow panel;

    public VolumeArrowListener(FloatWindow panel) {
      this.panel = panel;
    }

    @Override
    public void onArrowDown() {
        Animation[] animations = FloatWindow.createSlideAnimations(true);
        panel.pager.setVisibility(View.VISIBLE);
        VolumeSwitch volumeSwitch = panel.volumeSwitch;
        FloatWindow.runSwapAnimation(volumeSwitch, new View[]{volumeSwitch}, panel.pager,
            new View[]{panel.radioButton1, panel.radioButton2}, animations);
    }
}

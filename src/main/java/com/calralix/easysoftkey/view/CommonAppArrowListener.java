/*
 * Responds to the down arrow on the common-application panel in the same way: the pager is made
 * visible first, then the application view, the pager and both tab radio buttons go to
 * runSwapAnimation with createSlideAnimations(true).
 */
package com.calralix.easysoftkey.view;

import android.view.View;
import android.view.animation.Animation;

public final class CommonAppArrowListener implements OnArrowDownClickListener {
    public final FloatWindow panel;

    public CommonAppArrowListener(FloatWindow panel) {
      this.panel = panel;
    }

    @Override
    public void onArrowDown() {
      Animation[] animations = FloatWindow.createSlideAnimations(true);
      panel.pager.setVisibility(View.VISIBLE);
      CommonApplication applicationView = panel.applicationView;
      FloatWindow.runSwapAnimation(applicationView, new View[]{applicationView}, panel.pager,
          new View[]{panel.radioButton1, panel.radioButton2}, animations);
    }
}

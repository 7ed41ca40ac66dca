/*
 * Maps the checked tab to a pager page: rb1 scrolls smoothly to page 0 and rb2 to page 1, and any
 * other id leaves the pager where it is.
 */
package com.calralix.easysoftkey.view;

import android.widget.RadioGroup;

import com.hfdllwlkeji.qylgrdapp.R;

public final class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final FloatWindow panel;

    public TabCheckedListener(FloatWindow panel) {
      this.panel = panel;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
      switch (checkId) {
        case R.id.rb1:
          panel.pager.setCurrentItem(0, true);
          break;
        case R.id.rb2:
          panel.pager.setCurrentItem(1, true);
          break;
        default:
          break;
      }
    }
}

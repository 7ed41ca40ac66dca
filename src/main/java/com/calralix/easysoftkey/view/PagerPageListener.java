/*
 * Keeps the tab radio buttons in step with the pager: page 0 checks radioButton1 and page 1 checks
 * radioButton2. Any other position, and every scroll callback, is ignored.
 */
package com.calralix.easysoftkey.view;

import androidx.viewpager.widget.ViewPager;

public final class PagerPageListener implements ViewPager.OnPageChangeListener {
    public final FloatWindow panel;

    public PagerPageListener(FloatWindow panel) {
      this.panel = panel;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      switch (position) {
        case 0:
          panel.radioButton1.setChecked(true);
          break;
        case 1:
          panel.radioButton2.setChecked(true);
          break;
        default:
          break;
      }
    }
  }

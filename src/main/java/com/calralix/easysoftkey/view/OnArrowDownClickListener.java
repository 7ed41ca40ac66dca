package com.calralix.easysoftkey.view;

/**
 * Told when the down arrow of a sub-panel (common apps, volume, brightness) is tapped.
 */
public interface OnArrowDownClickListener {
    void onArrowDown();
}

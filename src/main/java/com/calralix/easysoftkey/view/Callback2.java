package com.calralix.easysoftkey.view;

/**
 * Single callback that takes no arguments and returns nothing.
 */
public interface Callback2 {
    void onArrowDown();
}

/*
 * Holds the picking activity so the alphabet strip can reach that activity's list and letter
 * index.
 */
package com.calralix.easysoftkey.indexer;

/**
 * 点击时触发的Listener
 *
 */
public final class AlphabetSelectListener implements AlphabetIndexer.OnAlphabetSelectListener {

    public final PickApplicationActivity activity;

    public AlphabetSelectListener(PickApplicationActivity activity) {
        this.activity = activity;
    }
}

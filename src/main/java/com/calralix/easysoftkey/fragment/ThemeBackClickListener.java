/*
 * Forwards a click on the theme screen's back button to the host activity through the fragment's
 * ThemeCallback.
 */
package com.calralix.easysoftkey.fragment;

import android.view.View;

public final class ThemeBackClickListener implements View.OnClickListener {

    public final ThemeFragment fragment;

    public ThemeBackClickListener(final ThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.callback.onBackClicked();
    }
}

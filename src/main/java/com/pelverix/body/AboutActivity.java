/*
 * Displays an about screen built from IAboutView inside the layout's content container. The
 * launching intent can switch on an app wall image and an icp line. onCreate reads a boolean from
 * a bundle extra and a string extra, both under decoded keys, then sets the visibility of the
 * matching parts of the view. getResources forces the font scale back to 1, so the screen ignores
 * the system font size.
 */
package com.pelverix.body;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import listener.AboutViewClickListener;
import listener.BackButtonListener;

public class AboutActivity extends Activity {

    public LinearLayout contentLayout;

    public IAboutView aboutView;
    public boolean showAppWall = false;
    public String icpText;


    /**
     * Keeps the default font scale so the layout is not affected by the system font size.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();

        // A Configuration from setToDefaults has fontScale 1, so once it is applied later calls
        // see 1 and skip the update. Example: with a system scale of 1.3 the first call resets it,
        // and the next call skips the block.
        if (config.fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }


    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Calling getResources applies the reset before super handles the change.
        if (configuration.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle extra;
        setContentView(R.layout.ido_toolbox_about);

        // Without an intent both settings keep their defaults: no app wall and no icp line.
        if (getIntent() != null) {
            extra = getIntent().getBundleExtra(
                    decode(0, 9, 32341));
            if (extra != null) {
                // A missing bundle or key leaves showAppWall false.
                showAppWall = extra.getBoolean(decode(9, 21, 21228), false);
            }
            final String icpKey = decode(21, 27, 29008);
            if (getIntent().hasExtra(icpKey)) {
                icpText = getIntent().getStringExtra(icpKey);
            }
        }

        contentLayout = findViewById(R.id.about_layout_view);
        TextView title = findViewById(R.id.about_title);
        // The view is built in code and added to the container, so its child fields are reachable
        // from here on.
        aboutView = new IAboutView(this);
        contentLayout.addView(aboutView);

        findViewById(R.id.back).setOnClickListener(new BackButtonListener(this));
        if (showAppWall) {
            aboutView.appWallImage.setVisibility(View.VISIBLE);
        } else {
            aboutView.appWallImage.setVisibility(View.GONE);
        }
        // The listener is set even when the image is hidden; a GONE view receives no taps.
        aboutView.appWallImage.setOnClickListener(new AboutViewClickListener(aboutView));
        // A null or empty icp text hides the whole icp layout.
        if (!TextUtils.isEmpty(icpText)) {
            aboutView.icpText.setText(icpText);
            aboutView.icpLayout.setVisibility(View.VISIBLE);
        } else {
            aboutView.icpLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Slices 0 to 9, 9 to 21 and 21 to 27 give the bundle key, the boolean key inside it and the
     * icp string key.
     */
    private static short[] encoded = { 32304, 32301, 32289, 32295, 32308, 32273, 32308, 32289, 32308, 21125, 21151, 21183, 21124, 21123, 21147, 21166, 21133, 21122, 21122, 21129, 21150, 28985, 28979, 28960, 28990, 28965, 28989 };

    private static String decode(int start, int end, int key) {
        char[] array = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            array[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(array);
    }
}

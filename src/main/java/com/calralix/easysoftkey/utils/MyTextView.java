/*
 * Text view that, when inflated from XML, swaps in a typeface loaded from the app's assets, with
 * the asset path rebuilt by decode from 22 stored shorts.
 */
package com.calralix.easysoftkey.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyTextView extends AppCompatTextView {

    /**
     * Built from code, the view keeps the default typeface; only the attribute constructor loads
     * the asset.
     */
    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), decode(0, 22, 5094));
        setTypeface(typeface);
    }

    private static String decode(int start, int end, int key) {
        char[] buffer = new char[end - start];
        for (int i = 0; i < (end - start); ++i) {
            buffer[i] = (char)(obfuscatedData[start + i] ^ key);
        }

        return new String(buffer);
    }

    private static short[] obfuscatedData = {4992, 5001, 5000, 5010, 5013, 5065, 5044, 5001, 4996, 5001,
        5010, 5001, 5067, 5034, 5007, 4993, 5006, 5010, 5064, 5010, 5010, 4992};
}

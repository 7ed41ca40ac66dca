/*
 * Launches whichever activity handles an Intent built from a decoded action and a decoded type
 * when the view is tapped. If none can handle it, ActivityNotFoundException is caught and the
 * crop__pick_error string is shown as a toast.
 */
package app.ads.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.hfdllwlkeji.qylgrdapp.R;
import com.soundcloud.android.crop.Crop;
import com.calralix.easysoftkey.activity.ThemeActivity;

/**
 * Starts an activity for a result with request code Crop.REQUEST_PICK. ThemeActivity's result
 * handling has to check for that same code.
 */
public final class ThemePickImageListener implements View.OnClickListener {
    private static short[] encoded = {-16752, -16737, -16747, -16765, -16738, -16744, -16747, -16673, -16744, -16737, -16763,
            -16748, -16737, -16763, -16673, -16752, -16750, -16763, -16744, -16738, -16737, -16673, -16714, -16716,
            -16731, -16722, -16718, -16706, -16705, -16731, -16716, -16705, -16731, -31860, -31864, -31868, -31870,
            -31872, -31798, -31793};
    public final ThemeActivity activity;

    public ThemePickImageListener(ThemeActivity themeActivity) {
        this.activity = themeActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // setType returns the same Intent, so action and type are set in one expression; the
            // picked result goes to the activity, not to this listener.
            this.activity.startActivityForResult(new Intent(decode(0, 33, -16655)).setType(decode(33, 40, -31771)), Crop.REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, R.string.crop__pick_error, Toast.LENGTH_SHORT).show();
        }
    }

    // Decodes a slice of the XOR-encoded string table.
    private static String decode(int start, int end, int key) {
        // Each char is the table entry XOR key; the two slices use different keys.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}

/*
 * Handles the rating dialog's close icon. It dismisses the dialog, formats the current time with
 * the main activity's format and parses it as a long. It then stores that number in shared
 * preferences under a key and file name rebuilt by decrypt.
 */
package privacy;

import android.content.Context;
import android.view.View;

import app.util.EditorCompat;
import com.calralix.easysoftkey.activity.MainActivity;

import java.util.Date;

public final class PraiseCloseClickListener implements View.OnClickListener{
    public final PraiseDialog dialog;
    /**
     * Typed as PraiseDialog.Callback but filled only from the constructor's
     * MainActivity.PraiseCallback, which keeps the cast in onClick valid.
     */
    public final PraiseDialog.Callback callback;

    public PraiseCloseClickListener(PraiseDialog dialog, MainActivity.PraiseCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The click moment is captured here; which parts of it survive depends on the pattern
        // behind getTimeFormat.
        Date date = new Date(System.currentTimeMillis());
        MainActivity activity = ((MainActivity.PraiseCallback) callback).activity;
        String time = activity.getTimeFormat().format(date);
        Context applicationContext = activity.getApplicationContext();
        // Requires activity.getTimeFormat() to yield only digits within long range. Otherwise
        // NumberFormatException is thrown after the dialog is already dismissed.
        long value = Long.parseLong(time);
        // Stores the formatted close time as a number
        EditorCompat.applyChanges(applicationContext.getSharedPreferences(decrypt(0, 13, -18065), Context.MODE_PRIVATE).edit().putLong(decrypt(13, 25, -26270), value));
    }
    private static short[] encodedChars = {-18168, -18173, -18176, -18163, -18162, -18173, -18128, -18164, -18176, -18175, -18167, -18170, -18168, -26354, -26365, -26351, -26346, -26307, -26352, -26345, -26356, -26346, -26357, -26353, -26361};
    /**
     * Rebuilds a string from encodedChars[begin, end) by XOR-ing each entry with mask and casting
     * it to char. begin and end must lie within the array, or ArrayIndexOutOfBoundsException is
     * thrown.
     */
    private static String decrypt(int begin, int end, int mask) {
        char[] char_buffer = new char[end - begin];
        for (int int_i = 0; int_i < end - begin; ++int_i) {
            char_buffer[int_i] = (char)(encodedChars[begin + int_i] ^ mask);
        }
        return new String(char_buffer);
    }
}

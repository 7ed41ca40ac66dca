/*
 * Handles a settings click that switches the floating button off. It saves false under a boolean
 * key in a private SharedPreferences file through EditorCompat. It then starts the FloatButton
 * service twice, each time with a different action, first the slice 25 to 61 and then 61 to 95.
 * Every file name, key and action comes from decodeString over the one shared encodedChars table.
 */
package app.settings.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.EditorCompat;

import com.calralix.easysoftkey.fragment.SettingFragment;
import com.calralix.easysoftkey.view.FloatButton;

public final class DisableFloatClickListener implements View.OnClickListener {

    /**
     * Holds several strings back to back. Each call picks one by start index, end index and its
     * own key, so the indices must match each string's length exactly or neighbouring strings
     * bleed in.
     */
    private static short[] encodedChars = {-18223, -18214, -18215, -18220, -18217, -18214, -18199, -18219, -18215, -18216, -18224, -18209, -18223, -28503, -28504, -28482, -28506, -28487, -28510, -28483, -28526, -28510, -28509, -28511, -28492, -26412, -26416, -26430, -26424, -26398, -26402, -26409, -26427, -26374, -26412, -26424, -26465, -26408, -26401, -26427, -26412, -26401, -26427, -26465, -26416, -26414, -26427, -26408, -26402, -26401, -26465, -26398, -26395, -26370, -26399, -26386, -26395, -26376, -26372, -26380, -26397, -17287, -17283, -17297, -17307, -17329, -17293, -17286, -17304, -17321, -17287, -17307, -17358, -17291, -17294, -17304, -17287, -17294, -17304, -17358, -17283, -17281, -17304, -17291, -17293, -17294, -17358, -17315, -17320, -17320, -17341, -17334, -17323, -17319, -17333};
    /**
     * Supplies the hosting activity, used both as the Context for preferences and as the source of
     * the service intents.
     */
    public final SettingFragment fragment;

    public DisableFloatClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Turns the floating button off: stores the flag as false, then sends two actions to the
        // FloatButton service, in this order.
        // The flag is written before either service intent is sent.
        EditorCompat.applyChanges(this.fragment.activity.getSharedPreferences(decodeString(0, 13, -18250), Context.MODE_PRIVATE).edit().putBoolean(decodeString(13, 25, -28467), false));
        Context context = this.fragment.activity;
        Intent intent = new Intent(this.fragment.activity, FloatButton.class);
        context.startService(intent.setAction(decodeString(25, 61, -26447)));
        // Both intents name the same service class, so the service receives the two actions as
        // separate start requests in call order.
        this.fragment.activity.startService(new Intent(this.fragment.activity, FloatButton.class).setAction(decodeString(61, 95, -17380)));
    }

    // Decodes an XOR-obfuscated slice of encodedChars.
    private static String decodeString(int start, int end, int key) {
        // The output length is end minus start, for example 0 to 13 gives 13 chars. An end below
        // start throws NegativeArraySizeException, and an end past the table throws
        // ArrayIndexOutOfBoundsException.
        char[] decodedArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedArray[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(decodedArray);
    }
}

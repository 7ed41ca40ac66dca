/*
 * Handles a settings click that switches the floating button on. It saves true under a boolean key
 * in a private SharedPreferences file and starts the FloatButton service with one action. All
 * names come from decodeString slices of encodedChars.
 */
package app.settings.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.EditorCompat;

import com.calralix.easysoftkey.fragment.SettingFragment;
import com.calralix.easysoftkey.view.FloatButton;

public final class EnableFloatClickListener implements View.OnClickListener {

    /**
     * Three strings packed together and split at indices 13 and 25, with the last ending at 62;
     * each call uses its own key.
     */
    private static short[] encodedChars = {-31431, -31438, -31439, -31428, -31425, -31438, -31487, -31427, -31439, -31440, -31432, -31433, -31431, -27958, -27957, -27939, -27963, -27942, -27967, -27938, -27919, -27967, -27968, -27966, -27945, -28431, -28427, -28441, -28435, -28473, -28421, -28430, -28448, -28449, -28431, -28435, -28486, -28419, -28422, -28448, -28431, -28422, -28448, -28486, -28427, -28425, -28448, -28419, -28421, -28422, -28486, -28473, -28480, -28459, -28474, -28480, -28469, -28480, -28451, -28455, -28463, -28474};
    public final SettingFragment fragment;

    public EnableFloatClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Mirror of the disable listener, but stores true and sends only one service action.
        // The flag is written before the service intent is sent.
        EditorCompat.applyChanges(this.fragment.activity.getSharedPreferences(decodeString(0, 13, -31394), Context.MODE_PRIVATE).edit().putBoolean(decodeString(13, 25, -27986), true));
        Context context = this.fragment.activity;
        Intent intent = new Intent(this.fragment.activity, FloatButton.class);
        // Only one start action is sent here, while switching off sends two.
        context.startService(intent.setAction(decodeString(25, 62, -28524)));
    }

    // Decodes an XOR-obfuscated slice of encodedChars.
    private static String decodeString(int start, int end, int key) {
        // Each char is one table entry XORed with key and then narrowed to char, so its result
        // depends only on the slice bounds and the key.
        char[] decodedArray = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedArray[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(decodedArray);
    }
}

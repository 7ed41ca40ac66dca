/*
 * Reacts to the rating dialog's checkbox: every toggle logs the same event and stores the new
 * checked state as the praise-handled flag, so unchecking clears that flag again.
 */
package privacy;

import android.content.Context;
import android.widget.CompoundButton;

import app.util.PrefsStore;
import com.dotools.umlibrary.UMPostUtils;
import com.calralix.easysoftkey.activity.MainActivity;

public final class UnderstandCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Used only to log the event; the flag is written through the main activity's application
     * context instead.
     */
    public final Context context;
    /**
     * Declared as PraiseDialog.Callback but only ever set from a MainActivity.PraiseCallback,
     * which keeps the cast below valid.
     */
    public final PraiseDialog.Callback callback;

    public UnderstandCheckListener(Context context, MainActivity.PraiseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires on both checking and unchecking, and the event name is the same either way; only
        // the stored flag follows isChecked.
        UMPostUtils.INSTANCE.onEvent(this.context,decrypt(0, 22, 7103));
        PrefsStore.setPraiseHandled(((MainActivity.PraiseCallback) callback).activity.getApplicationContext(), isChecked);

    }
    private static short[] encodedChars = {7115, 7127, 7114, 7122, 7133, 7114, 7119, 7136, 7121, 7120, 7136, 7134, 7128, 7134, 7126, 7121, 7136, 7132, 7123, 7126, 7132, 7124};
    /**
     * Rebuilds the 22-character event name by XOR-ing each entry of encodedChars with the mask and
     * casting it to char.
     */
    private static String decrypt(int begin, int end, int mask) {
        char[] char_buffer = new char[end - begin];
        for (int int_i = 0; int_i < end - begin; ++int_i) {
            char_buffer[int_i] = (char)(encodedChars[begin + int_i] ^ mask);
        }
        return new String(char_buffer);
    }

}

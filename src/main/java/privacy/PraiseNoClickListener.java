/*
 * Handles the rating dialog's no button: it closes the dialog, logs an event through UMPostUtils
 * and sets the praise-handled flag to true in PrefsStore.
 */
package privacy;

import android.content.Context;
import android.view.View;

import app.util.PrefsStore;
import com.dotools.umlibrary.UMPostUtils;
import com.calralix.easysoftkey.activity.MainActivity;

public final class PraiseNoClickListener implements View.OnClickListener {

    public final PraiseDialog dialog;
    public final Context context;
    /**
     * Declared as PraiseDialog.Callback but filled only from a MainActivity.PraiseCallback, which
     * keeps the cast in onClick valid.
     */
    public final PraiseDialog.Callback callback;

    public PraiseNoClickListener(PraiseDialog dialog, Context context, MainActivity.PraiseCallback callback) {
        this.dialog = dialog;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The event name is rebuilt by decrypt from the whole encodedChars array. Dismissing first
        // closes the dialog even if logging or the preference write throws.
        UMPostUtils.INSTANCE.onEvent(this.context,decrypt(0, 22, -30129));
        PrefsStore.setPraiseHandled(((MainActivity.PraiseCallback) callback).activity.getApplicationContext(), true);

    }
    private static short[] encodedChars = {-30149, -30169, -30150, -30174, -30163, -30150, -30145, -30192, -30164, -30176, -30174, -30145, -30173, -30162, -30170, -30175, -30192, -30164, -30173, -30170, -30164, -30172};
    /**
     * XOR-s each entry of encodedChars[begin, end) with mask and casts it to char; the bounds must
     * lie within the array.
     */
    private static String decrypt(int begin, int end, int mask) {
        char[] char_buffer = new char[end - begin];
        for (int int_i = 0; int_i < end - begin; ++int_i) {
            char_buffer[int_i] = (char)(encodedChars[begin + int_i] ^ mask);
        }
        return new String(char_buffer);
    }
}

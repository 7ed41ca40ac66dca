/*
 * Handles the rating dialog's ok button. It dismisses the dialog, logs an event, marks the prompt
 * handled, then starts an activity for a URI built from a decoded prefix plus this app's package
 * name. If starting it throws, a short toast with a decoded message appears instead.
 */
package privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.util.PrefsStore;
import com.dotools.umlibrary.UMPostUtils;
import com.calralix.easysoftkey.activity.MainActivity;

public final class PraiseOkClickListener implements View.OnClickListener {

    public final PraiseDialog dialog;
    public final Context context;
    public final PraiseDialog.Callback callback;

    public PraiseOkClickListener(PraiseDialog dialog, Context context, MainActivity.PraiseCallback callback) {
        this.dialog = dialog;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Four slices of encodedChars are used: [0,20) for the URI prefix, [20,40) for the event
        // name, [40,66) for the intent action and [66,73) for the toast text.
        String url = decrypt(0, 20, -18067);
        dialog.dismiss();
        UMPostUtils.INSTANCE.onEvent(this.context,decrypt(20, 40, -31153));
        PrefsStore.setPraiseHandled(((MainActivity.PraiseCallback) callback).activity.getApplicationContext(), true);
        // Any Exception, such as ActivityNotFoundException when no app handles the intent, falls
        // back to the toast; the handled flag is already saved by then.
        try {
            Uri uri = Uri.parse(url + context.getPackageName());
            Intent intent = new Intent(decrypt(40, 66, -29636), uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, decrypt(66, 73, -29531), Toast.LENGTH_SHORT).show();
        }
    }
    private static short[] encodedChars = {-18176, -18164, -18145, -18170, -18168, -18151, -18089, -18110, -18110, -18167, -18168, -18151, -18164, -18172, -18175, -18146, -18094, -18172, -18167, -18096, -31173, -31193, -31174, -31198, -31187, -31174, -31169, -31216, -31110, -31172, -31173, -31186, -31171, -31172, -31216, -31188, -31197, -31194, -31188, -31196, -29603, -29614, -29608, -29618, -29613, -29611, -29608, -29678, -29611, -29614, -29624, -29607, -29614, -29624, -29678, -29603, -29601, -29624, -29611, -29613, -29614, -29678, -29590, -29579, -29575, -29589, -5233, -4389, -8555, -11727, -1651, -9757, -11726};
    /**
     * XOR-s each entry of encodedChars[begin, end) with mask and casts it to char; begin and end
     * must stay within the array's 73 entries.
     */
    private static String decrypt(int begin, int end, int mask) {
        char[] char_buffer = new char[end - begin];
        for (int int_i = 0; int_i < end - begin; ++int_i) {
            char_buffer[int_i] = (char)(encodedChars[begin + int_i] ^ mask);
        }
        return new String(char_buffer);
    }

}

/*
 * Opens GuideActivity from the panel's context, putting one integer extra of 0 under a key decoded
 * from the four-entry table. FLAG_ACTIVITY_NEW_TASK is required by Android when the panel's
 * context is not an Activity, such as a service context.
 */
package adapters;

import android.content.Intent;

import com.calralix.easysoftkey.activity.GuideActivity;

public final class GuideStarter implements Runnable {

    public final PanelGridAdapter panel;

    public GuideStarter(PanelGridAdapter panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(this.panel.context, GuideActivity.class);
        intent.putExtra(decodeString(0, 4, -18624), 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.panel.context.startActivity(intent);
    }

    private static short[] encodedStrings = new short[]{-18650, -18644, -18655, -18649};

    // XOR-decodes the slice [start, end) of the encoded table
    @SuppressWarnings("all")
    private static String decodeString(int start, int end, int xorKey) {
        // The decoded key has end minus start chars, here 4 - 0 = 4.
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}

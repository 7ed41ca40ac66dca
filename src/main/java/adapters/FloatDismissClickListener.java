/*
 * Closes the floating panel when clicked. It first sends FloatButton a service intent whose action
 * is decoded from the table, then takes the FloatWindow instance, hides its banner and removes the
 * given view from its window manager. A null view means only the service intent is sent, and a
 * failure during removal is printed and swallowed.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calralix.easysoftkey.view.FloatButton;
import com.calralix.easysoftkey.view.FloatWindow;

public final class FloatDismissClickListener implements View.OnClickListener {

    public final PanelGridAdapter panel;
    public final View view;

    public FloatDismissClickListener(PanelGridAdapter panel, View view) {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        Context context = this.panel.context;
        Intent service = new Intent(context, FloatButton.class);
        // The action is decoded on every click from the whole 34-entry table with one key, and it
        // is sent before any view is touched.
        context.startService(service.setAction(decodeString(0, 34, -29695)));
        FloatWindow floatWindow = FloatWindow.getInstance(context);
        floatWindow.getClass();

        View shownView = this.view;
        if (shownView != null) {
            try {
                // The banner is hidden before removal, so it stays hidden even if removeView
                // throws.
                floatWindow.bannerLayout.setVisibility(View.INVISIBLE);
                floatWindow.windowManager.removeView(shownView);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

        }
    }

    /**
     * Each entry XORed with the key onClick passes gives one char of the action string.
     */
    private static short[] encodedStrings = new short[]{-29596, -29600, -29582, -29576, -29614, -29586, -29593, -29579, -29622, -29596, -29576, -29649, -29592, -29585, -29579, -29596, -29585, -29579, -29649, -29600, -29598, -29579, -29592, -29586, -29585, -29649, -29632, -29627, -29627, -29602, -29609, -29624, -29628, -29610};

    // XOR-decodes the slice [start, end) of the encoded table
    @SuppressWarnings("all")
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        // start and end must lie inside encodedStrings, and the result is end minus start chars
        // long, e.g. 34 - 0 = 34 for the action above.
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}

/*
 * Enters delete mode when a slot that is not the add_app placeholder is long-pressed. It disables
 * the slot's container, gives deleteButton a close icon chosen by the adapter's themeName, and
 * shows the button. The return value tells the framework the long press was not consumed.
 */
package adapters;

import android.view.View;

import com.hfdllwlkeji.qylgrdapp.R;

public final class AppLongClickListener implements View.OnLongClickListener {
    private static short[] encoded = {-5294, -5283, -5295, -5287, -6814, -6786, -6797, -6789, -6797, -6839, -6815, -6786,
            -6785, -6814, -6797, -2733, -2737, -2750, -2742, -2750, -2696, -2741, -2750, -2742, -2744, -2743};
    public final AppGridAdapter adapter;
    public final AppGridAdapter.ViewHolder holder;
    public final int position;

    public AppLongClickListener(int position, AppGridAdapter.ViewHolder holder, AppGridAdapter adapter) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        // A slot whose value under the first decoded key equals add_app is a placeholder and has
        // nothing to delete, so nothing changes.
        if (!this.adapter.context.getResources().getString(R.string.add_app).equals(this.adapter.items.get(this.position).get(decode(0, 4, -5316)))) {
            // A disabled container ignores taps, so the app does not launch while in delete mode;
            // CancelDeleteClickListener and ResetItemClickListener enable it again.
            this.holder.container.setEnabled(false);
            if (this.adapter.themeName.equals(decode(4, 15, -6890)) || this.adapter.themeName.equals(decode(15, 26, -2777))) {
                this.holder.deleteButton.setImageResource(R.drawable.close_white);
            } else {
                this.holder.deleteButton.setImageResource(R.drawable.close_black);
            }
            this.holder.deleteButton.setVisibility(View.VISIBLE);
        }
        return false;
    }

    // Decodes a slice of the XOR-encoded string table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}

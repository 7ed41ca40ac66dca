/*
 * Turns a slot back into a placeholder when its delete button is tapped. It leaves delete mode,
 * replaces the slot's map with a new one, saves the whole list through PrefsStore.saveListData and
 * asks the grid to redraw.
 */
package adapters;

import android.view.View;

import com.hfdllwlkeji.qylgrdapp.R;

import app.util.PrefsStore;

import java.util.HashMap;

public final class ResetItemClickListener implements View.OnClickListener {
    private static short[] encoded = {-25978, -25961, -25963, -25955, -25961, -25967, -25965, -25928, -25961, -25957, -25965,
            -25128, -25134, -25122, -25121, -17272, -17273, -17269, -17277};
    public final AppGridAdapter adapter;
    public final AppGridAdapter.ViewHolder holder;
    public final int position;

    public ResetItemClickListener(int position, AppGridAdapter.ViewHolder holder, AppGridAdapter adapter) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.holder.container.setEnabled(true);
        this.holder.deleteButton.setVisibility(View.GONE);
        // The new map keeps the first two keys with null values and stores the add_app string
        // under the third, so later reads find nulls rather than the removed app's values.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(decode(0, 11, -25866), null);
        hashMap.put(decode(11, 15, -25167), null);
        hashMap.put(decode(15, 19, -17178), this.adapter.context.getResources().getString(R.string.add_app));
        this.adapter.items.set(this.position, hashMap);
        // Saving before notifyDataSetChanged keeps stored data matching what the grid shows next;
        // getView then reads the new map at this position.
        PrefsStore.saveListData(this.adapter.context, this.adapter.items);
        this.adapter.notifyDataSetChanged();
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

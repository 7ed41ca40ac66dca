/*
 * Adapter for the settings grid. Each item is a HashMap holding an icon name and a label under
 * keys decoded from the table. getView sets the label, then compares the icon name against
 * seventeen decoded names in order and shows the drawable of the first match. A name that matches
 * none leaves the ImageView unchanged, so a recycled row keeps the icon of the item it showed
 * before.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hfdllwlkeji.qylgrdapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SettingGridAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    /**
     * The caller's list is stored as given and is not copied, so changes to it appear on the next
     * bind once the grid is notified.
     */
    public final ArrayList items;

    public SettingGridAdapter(Context context, ArrayList items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so callers can't tell items apart by id.
        return 0;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        // A new row is inflated and its two views cached in a tag; a recycled row reuses that tag
        // instead of calling findViewById again.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.panel_setting_gridview_item, null);
            holder = new GridItemHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.item_image);
            holder.label = (TextView)convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder)convertView.getTag();
        }

        // The icon name sits under the key from slice [0,2). Each comparison calls equals on the
        // decoded constant, so a null name matches nothing and does not throw.
        String iconKey = (String)((HashMap)this.items.get(position)).get(decodeString(0, 2, -30817));
        // The label is read under the key from slice [2,10). Every name in the chain below is
        // decoded again on each bind, so a name matching the last entry costs seventeen decodes.
        holder.label.setText((CharSequence)((HashMap)this.items.get(position)).get(decodeString(2, 10, -32086)));
        // Pick the icon that matches the item's key
        if (decodeString(10, 14, -30802).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.wifi);
        } else if (decodeString(14, 28, -19057).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.mobile_network);
        } else if (decodeString(28, 38, -19125).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.flashlight);
        } else if (decodeString(38, 47, -20003).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.bluetooth);
        } else if (decodeString(47, 50, -16964).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.gps);
        } else if (decodeString(50, 58, -19507).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.back_key);
        } else if (decodeString(58, 64, -22596).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.notice);
        } else if (decodeString(64, 73, -18672).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.h5browser);
        } else if (decodeString(73, 77, -21451).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.lock);
        } else if (decodeString(77, 83, -23961).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.camera);
        } else if (decodeString(83, 105, -21938).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.screen_lightness_press);
        } else if (decodeString(105, 114, -32749).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.ringer_normal_pressed);
        } else if (decodeString(114, 118, -23344).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.home);
        } else if (decodeString(118, 125, -32516).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.toolbox);
        } else if (decodeString(125, 129, -19347).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.star_black);
        } else if (decodeString(129, 139, -16957).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.favor_null);
        } else if (decodeString(139, 150, -32227).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.favor_task_black);
        }

        return convertView;
    }

    /**
     * Caches the icon and label views of one inflated row, stored in the row's tag.
     */
    public static final class GridItemHolder {
        public ImageView icon;
        public TextView label;
    }

    /**
     * Slices run back to back from 0 to 150, one per map key or icon name, each with its own XOR
     * key; for example, slice [10,14) decodes to a four-char name.
     */
    private static short[] encodedStrings = new short[]{-30762, -30725, -32029, -32034, -32049, -32057, -32002, -32049, -32046, -32034, -30759, -30777, -30776, -30777, -18974, -18976, -18963, -18970, -18973, -18966, -18992, -18975, -18966, -18949, -18952, -18976, -18947, -18972, -19155, -19161, -19158, -19144, -19165, -19161, -19166, -19156, -19165, -19137, -20033, -20047, -20056, -20040, -20055, -20046, -20046, -20055, -20043, -16933, -16948, -16945, -19537, -19540, -19538, -19546, -19566, -19546, -19544, -19532, -22574, -22573, -22584, -22571, -22561, -22567, -18568, -18651, -18574, -18590, -18561, -18585, -18589, -18571, -18590, -21415, -21414, -21418, -21410, -24060, -24058, -24054, -24062, -24043, -24058, -21955, -21971, -21956, -21973, -21973, -21984, -21999, -21982, -21977, -21975, -21978, -21958, -21984, -21973, -21955, -21955, -21999, -21954, -21956, -21973, -21955, -21955, -32667, -32644, -32641, -32666, -32642, -32650, -32692, -32666, -32669, -23368, -23361, -23363, -23371, -32632, -32621, -32621, -32624, -32610, -32621, -32636, -19426, -19431, -19444, -19425, -16987, -16990, -16971, -16980, -16975, -16996, -16979, -16970, -16977, -16977, -32151, -32132, -32146, -32138, -32190, -32144, -32132, -32141, -32132, -32134, -32136};

    // XOR-decodes the slice [start, end) of the encoded table
    @SuppressWarnings("all")
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        // The result is end minus start chars long, e.g. 14 - 10 = 4.
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}

/*
 * Adapter for a settings grid of icon-and-label items, each a HashMap read with keys decoded from
 * the table. getView matches the icon name against decoded names in order and shows the first hit,
 * and it sets the label only after the icon. One name takes its icon from the shared
 * FeatureFlags.taskFavorite flag rather than a fixed drawable. items must be assigned by the
 * caller after construction.
 */
package adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.popup.FeatureFlags;

import com.hfdllwlkeji.qylgrdapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SettingItemAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    /**
     * Null until the caller assigns it; getCount, getItem and getView all read it by position.
     */
    public ArrayList<HashMap<String, Object>> items;

    /**
     * Only the inflater is built from the activity; no data is taken here.
     */
    public SettingItemAdapter(FragmentActivity activity) {
        this.inflater = LayoutInflater.from(activity);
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
        return 0;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            // A new row is inflated and its two views cached in a tag; a recycled row reuses that
            // tag.
            convertView = this.inflater.inflate(R.layout.panel_setting_gridview_item, null);
            holder = new ItemHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.item_image);
            holder.label = (TextView)convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder)convertView.getTag();
        }

        // Read under the key from slice [0,2). Comparisons call equals on the decoded constant, so
        // a null name matches no branch and leaves a recycled row's old icon in place.
        String iconKey = (String)this.items.get(position).get(decodeString(0, 2, -17810));
        // Pick the icon that matches the item's key
        if (decodeString(2, 6, -16941).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.wifi);
        } else if (decodeString(6, 20, -17481).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.mobile_network);
        } else if (decodeString(20, 30, -32314).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.flashlight);
        } else if (decodeString(30, 39, -24129).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.bluetooth);
        } else if (decodeString(39, 42, -32407).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.gps);
        } else if (decodeString(42, 50, -31103).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.back_key);
        } else if (decodeString(50, 56, -19711).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.notice);
        } else if (decodeString(56, 65, -31070).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.h5browser);
        } else if (decodeString(65, 69, -20545).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.lock);
        } else if (decodeString(69, 75, -30912).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.camera);
        } else if (decodeString(75, 97, -18101).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.screen_lightness_press);
        } else if (decodeString(97, 106, -19532).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.ringer_normal_pressed);
        } else if (decodeString(106, 110, -21433).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.home);
        } else if (decodeString(110, 117, -18702).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.toolbox);
        } else if (decodeString(117, 121, -22622).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.star_black);
        } else if (decodeString(121, 132, -31766).equals(iconKey)) {
            // The flag is read at bind time, so a change to taskFavorite shows only after the grid
            // rebinds. A true flag shows favor_null and a false flag shows favor_task_black.
            if (FeatureFlags.taskFavorite) {
                holder.icon.setImageResource(R.drawable.favor_null);
            } else {
                holder.icon.setImageResource(R.drawable.favor_task_black);
            }
        } else if (decodeString(132, 142, -16669).equals(iconKey)) {
            holder.icon.setImageResource(R.drawable.favor_null);
        }

        // The label key comes from slice [142,150), the last slice of the table.
        holder.label.setText((CharSequence)this.items.get(position).get(decodeString(142, 150, -18224)));
        return convertView;
    }

    /**
     * Caches the icon and label views of one inflated row, stored in the row's tag.
     */
    public static final class ItemHolder {
        public ImageView icon;
        public TextView label;
    }

    /**
     * Slices run back to back from 0 to 150, one per key or name, each decoded with its own XOR
     * key.
     */
    private static short[] encodedStrings = new short[]{-17881, -17910, -16988, -16966, -16971, -16966, -17446, -17448, -17451, -17442, -17445, -17454, -17432, -17447, -17454, -17469, -17472, -17448, -17467, -17444, -32352, -32342, -32345, -32331, -32338, -32342, -32337, -32351, -32338, -32334, -24099, -24109, -24118, -24102, -24117, -24112, -24112, -24117, -24105, -32498, -32487, -32486, -31005, -31008, -31006, -30998, -31010, -30998, -31004, -30984, -19601, -19602, -19595, -19608, -19614, -19612, -31030, -31081, -31040, -31024, -31027, -31019, -31023, -31033, -31024, -20525, -20528, -20516, -20524, -30941, -30943, -30931, -30939, -30926, -30943, -18120, -18136, -18119, -18130, -18130, -18139, -18156, -18137, -18142, -18132, -18141, -18113, -18139, -18130, -18120, -18120, -18156, -18117, -18119, -18130, -18120, -18120, -19518, -19493, -19496, -19519, -19495, -19503, -19477, -19519, -19516, -21457, -21464, -21462, -21470, -18810, -18787, -18787, -18786, -18800, -18787, -18806, -22575, -22570, -22589, -22576, -31842, -31861, -31847, -31871, -31819, -31865, -31861, -31868, -31861, -31859, -31857, -16763, -16766, -16747, -16756, -16751, -16708, -16755, -16746, -16753, -16753, -18279, -18268, -18251, -18243, -18300, -18251, -18264, -18268};

    // XOR-decodes the slice [start, end) of the encoded table
    @SuppressWarnings("all")
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        // The result is end minus start chars long, e.g. 150 - 142 = 8 for the label key.
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}

/*
 * Backs a grid of app slots, each a map from decoded keys to values, and builds each slot's view
 * in getView, reusing inflated views through a ViewHolder kept as the view's tag. The items list
 * and themeName are not set by the constructor, so both must be assigned before the grid asks for
 * a count or a view. A slot marked with the add_app string is a placeholder: tapping it opens
 * PickApplicationActivity, while tapping any other slot launches that slot's package. The
 * long-press, cancel and delete listeners share the slot's holder and this adapter to enter delete
 * mode, leave it, or reset the slot and save the list.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.indexer.PickApplicationActivity;
import com.calralix.easysoftkey.view.FloatWindow;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppGridAdapter extends BaseAdapter {
    /**
     * XOR-encoded string table shared by this class's decode calls; each call reads the slice from
     * start up to end with its own key, so a slice's bounds and key must be changed together.
     */
    private static short[] encoded = {-20895, -20880, -20878, -20870, -20880, -20874, -20876, -20897, -20880, -20868, -20876,
            -16742, -16747, -16743, -16751, -18168, -18174, -18162, -18161, -32708, -32736, -32723, -32731, -32723,
            -32745, -32705, -32736, -32735, -32708, -32723, -16494, -16498, -16509, -16501, -16509, -16455, -16502,
            -16509, -16501, -16503, -16504, -32006, -32065, -32065, -32065, -32065, -32065, -32065, -21907, -21896,
            -21896, -21890, -21890, -21890, -21890, -21890, -21890};
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * getCount and getItem read this list directly, so it must be non-null before the grid is
     * shown; ResetItemClickListener replaces entries in place and saves the whole list.
     */
    public ArrayList<HashMap<String, Object>> items;
    /**
     * Compared with two decoded names to choose between the dark and the white placeholder icon
     * and between the two decoded text colours.
     */
    public String themeName;

    /**
     * Holds the five child views of one inflated slot so a reused view skips findViewById; the
     * listeners get the same holder and switch delete mode by enabling the container and showing
     * or hiding deleteButton.
     */
    public static final class ViewHolder {
        public ImageView deleteButton;
        public RelativeLayout container;
        public ImageView icon;
        public LinearLayout itemLayout;
        public TextView label;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    public AppGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(final int position, View view, ViewGroup group) {
        View itemView = view;
        ViewHolder holder;
        // A null view means there is nothing to reuse, so a new slot is inflated and its holder
        // attached as the tag; otherwise the holder from the earlier inflation is read back.
        if (view == null) {
            itemView = this.inflater.inflate(R.layout.panel_gridview_common_app, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) itemView.findViewById(R.id.panel_item_image_common_app);
            holder.deleteButton = (ImageView) itemView.findViewById(R.id.panel_item_delete_common_app);
            holder.container = (RelativeLayout) itemView.findViewById(R.id.panel_item_rel_common_app);
            holder.label = (TextView) itemView.findViewById(R.id.panel_item_text_common_app);
            holder.itemLayout = (LinearLayout) itemView.findViewById(R.id.panel_item_common_app);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Marked final because the anonymous click listener below captures it; getView only reads
        // the slot map and never writes it.
        final String packageName = (String) this.items.get(position).get(decode(0, 11, -20975));
        String title = (String) this.items.get(position).get(decode(11, 15, -16652));
        String iconPath = (String) this.items.get(position).get(decode(15, 19, -18079));
        holder.label.setText(title);
        // When themeName is neither decoded name, the placeholder gets favor_null and the first
        // decoded colour; either name gives favor_null_white and the second colour.
        // BitmapFactory.decodeFile returns null for a path it cannot decode, which leaves the icon
        // empty.
        if (!this.themeName.equals(decode(19, 30, -32696)) && !this.themeName.equals(decode(30, 41, -16410))) {
            if (this.context.getResources().getString(R.string.add_app).equals(title)) {
                holder.icon.setImageResource(R.drawable.favor_null);
            } else {
                holder.icon.setImageBitmap(BitmapFactory.decodeFile(iconPath));
            }
            holder.label.setTextColor(Color.parseColor(decode(41, 48, -32039)));
        } else {
            if (this.context.getResources().getString(R.string.add_app).equals(title)) {
                holder.icon.setImageResource(R.drawable.favor_null_white);
            } else {
                holder.icon.setImageBitmap(BitmapFactory.decodeFile(iconPath));
            }
            holder.label.setTextColor(Color.parseColor(decode(48, 57, -21938)));
        }
        // The listeners are created again on every call because a reused view still holds the ones
        // built for its previous position; each listener captures this call's position and holder.
        holder.container.setOnLongClickListener(new AppLongClickListener(position, holder, this));
        holder.itemLayout.setOnClickListener(new CancelDeleteClickListener(holder));
        holder.deleteButton.setOnClickListener(new ResetItemClickListener(position, holder, this));
        holder.container.setOnClickListener(new View.OnClickListener() {
            private static short[] encoded = {-24834, -24847, -24835, -24843, -27806, -27779, -27807, -27781, -27802,
                    -27781, -27779, -27780};

            @Override
            public final void onClick(View clicked) {
                String addApp = context.getResources().getString(R.string.add_app);
                if (addApp.equals(items.get(position).get(decode(0, 4, -24944)))) {
                    // The placeholder slot opens the app picker for this position.
                    FloatWindow.getInstance(context).hide();
                    // Both branches hide the FloatWindow before starting an activity from the
                    // adapter's context.
                    context.startActivity(new Intent(context, PickApplicationActivity.class).addFlags(268468224).putExtra(decode(4, 12, -27886), position));
                } else {
                    FloatWindow.getInstance(context).hide();
                    // Any exception thrown while starting the launch intent is caught, logged and
                    // reported with the open_application_failure toast instead of ending the app.
                    Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    try {
                        context.startActivity(launchIntentForPackage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, R.string.open_application_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Decodes a slice of the XOR-encoded string table.
            private static String decode(int start, int end, int key) {
                // Each char is the table entry XOR key, cut to 16 bits; for example an entry of -5
                // XOR a key of -1 gives 4. This listener has its own table, so its slices are
                // separate from the adapter's.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        return itemView;
    }

    /** The keys getView reads a slot under: package name, title, icon path. */
    public static String[] entryKeys() {
        // Uses the same slices and keys as the three reads in getView, so changing one without the
        // other makes callers and getView disagree on the keys.
        return new String[]{decode(0, 11, -20975), decode(11, 15, -16652), decode(15, 19, -18079)};
    }

    // Decodes a slice of the XOR-encoded string table.
    private static String decode(int start, int end, int key) {
        // Same XOR scheme as the listener's decode, reading this class's table; end must not be
        // less than start and must stay within the table.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}

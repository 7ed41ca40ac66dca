/*
 * Backs the floating panel's grid of recent apps. Each entry in items is a map holding a package
 * name, a label and an icon Drawable under keys decoded from the table. getView binds these to a
 * recycled holder and attaches a click listener that starts the package's launch intent and then
 * closes the panel, in the same way FloatDismissClickListener does. The constructor does not set
 * items, so the caller must assign it before the adapter is attached, or getCount fails on null.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.view.FloatButton;
import com.calralix.easysoftkey.view.FloatWindow;

import java.util.ArrayList;
import java.util.HashMap;

public final class RecentAppsAdapter extends BaseAdapter {

    public final Context context;
    /**
     * Indexed directly by list position in getCount, getItem and getView, so the list and the
     * grid's positions must stay in step.
     */
    public ArrayList<HashMap<String, Object>> items;
    public final LayoutInflater inflater;
    /**
     * The panel view that is removed from the window after a launch; when it is null the panel
     * stays on screen.
     */
    public final View view;

    public RecentAppsAdapter(Context context, View view) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.view = view;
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
        AppItemHolder holder;
        // With no recycled row, this inflates one and caches its three child views in a holder
        // tag; a reused row just reads the tag, which saves the findViewById calls on each bind.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.panel_gridview_recent_app, null);
            holder = new AppItemHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.panel_item_image_common_app);
            holder.container = (RelativeLayout)convertView.findViewById(R.id.panel_item_rel_common_app);
            holder.label = (TextView)convertView.findViewById(R.id.panel_item_text_common_app);
            convertView.setTag(holder);
        } else {
            holder = (AppItemHolder)convertView.getTag();
        }

        // The three values sit under keys from slices [0,11), [11,16) and [16,20), each decoded
        // with its own XOR key; a key missing from the map gives null.
        String packageName = (String)this.items.get(position).get(decodeString(0, 11, -21201));
        String appLabel = (String)this.items.get(position).get(decodeString(11, 16, -23809));
        Drawable iconDrawable = (Drawable)this.items.get(position).get(decodeString(16, 20, -32286));
        holder.label.setText(appLabel);
        // The Drawable goes in as the ImageView's background, not its image source.
        holder.icon.setBackground(iconDrawable);
        // The colour string comes from slice [20,27) and is decoded and parsed again on every
        // bind.
        holder.label.setTextColor(Color.parseColor(decodeString(20, 27, -24003)));
        // A new listener is made on each bind and captures this position's packageName, so a
        // recycled row launches the app it currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {

            private static short[] encodedStrings = new short[]{-28226, -28230, -28248, -28254, -28280, -28236, -28227, -28241, -28272, -28226, -28254, -28171, -28238, -28235, -28241, -28226, -28235, -28241, -28171, -28230, -28232, -28241, -28238, -28236, -28235, -28171, -28262, -28257, -28257, -28284, -28275, -28270, -28258, -28276};

            // Launches the app, then closes the floating panel
            @Override
            public final void onClick(View clicked) {
                Context context = RecentAppsAdapter.this.context;
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

                // Any exception from starting the activity is caught and shown as a short failure
                // toast; the steps below then close the panel anyway.
                try {
                    context.startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.open_application_failure, Toast.LENGTH_SHORT).show();
                }

                Intent serviceIntent = new Intent(context, FloatButton.class);
                // This anonymous class keeps its own 34-entry table and decoder, so this call
                // decodes the nested table, not the adapter's.
                context.startService(serviceIntent.setAction(decodeString(0, 34, -28197)));
                FloatWindow floatWindow = FloatWindow.getInstance(context);
                floatWindow.getClass();

                View panelView = RecentAppsAdapter.this.view;
                if (panelView != null) {
                    try {
                        // The banner is hidden first, so it stays hidden even if removeView
                        // throws.
                        floatWindow.bannerLayout.setVisibility(View.INVISIBLE);
                        floatWindow.windowManager.removeView(panelView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                }
            }

            // XOR-decodes the slice [start, end) of the encoded table
            @SuppressWarnings("all")
            private static String decodeString(int start, int end, int xorKey) {
                // The result is end minus start chars long, here 34 chars read from the listener's
                // own table.
                char[] result = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    result[i] = (char) (encodedStrings[start + i] ^ xorKey);
                }
                return new String(result);
            }
        });
        return convertView;
    }

    /**
     * Caches the icon, click container and label of one inflated row, stored in the row's tag.
     */
    public static final class AppItemHolder {
        public ImageView icon;
        public RelativeLayout container;
        public TextView label;
    }

    /**
     * The adapter's key and colour strings are laid out in consecutive slices from 0 to 27, and
     * each slice has its own XOR key.
     */
    private static short[] encodedStrings = new short[]{-21153, -21170, -21172, -21180, -21170, -21176, -21174, -21151, -21170, -21182, -21174, -23925, -23914, -23925, -23917, -23910, -32373, -32383, -32371, -32372, -24034, -23973, -23973, -23973, -23973, -23973, -23973};

    // XOR-decodes the slice [start, end) of the encoded table
    @SuppressWarnings("all")
    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ xorKey);
        }
        return new String(result);
    }
}

/*
 * Backs a grid of panel buttons inside a floating window. Each row of items is a map: one entry
 * picks the tile's icon and another gives its label, and a tap on the tile runs the matching
 * device action. getView chooses a ripple color from the theme name saved in PrefsStore, then
 * picks a dark or white icon set from skinName, showing on or off icons for toggles from the
 * static FeatureFlags. The click listener finds the action by comparing the row's key with string
 * resources; most actions hide the FloatWindow, start an activity or toggle a feature, and post an
 * analytics event through UMPostUtils. Every string literal is rebuilt at run time by decode from
 * a slice of a short array XORed with a key, and items and skinName must both be set before the
 * grid asks for views.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.pelverix.body.AboutActivity;
import com.calralix.easysoftkey.activity.AdiminActivity;
import com.calralix.easysoftkey.activity.MainActivity;
import com.calralix.easysoftkey.activity.ManageActivity;
import com.calralix.easysoftkey.broadcastReceiver.AdminReceiver;
import com.calralix.easysoftkey.view.FloatWindow;
import com.calralix.easysoftkey.view.RippleViewRelativeLayout;
import com.tools.permissions.library.DOPermissions;
import com.tools.permissions.library.easypermissions.EasyPermissions;

import about.AboutLauncher;
import app.popup.BrowserResolver;
import app.popup.FeatureFlags;
import app.util.DeviceUtils;
import app.util.FlashController;
import app.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the floating panel's button grid; each view it returns is a recycled or newly
 * inflated cell with its ViewHolder stored in the view's tag, and a fresh click listener is
 * attached on every bind.
 */
public final class PanelGridAdapter extends BaseAdapter {
    /**
     * String literals of the outer class, each stored as UTF-16 code units XORed with a per-string
     * key. decode reads the half-open range [start, end), so each call's start, end and key must
     * line up with its own run of entries. Changing one entry alters only the string whose range
     * covers it.
     */
    private static short[] ENCODED = {5643, 5637, 5660, 5644, 5661, 5638, 5638, 5661, 5633, 1456, 1452, 1441, 1449, 1441,
            1435, 1459, 1452, 1453, 1456, 1441, 6939, 6919, 6922, 6914, 6922, 6960, 6915, 6922, 6914, 6912, 6913, 8833,
            8861, 8848, 8856, 8848, 8874, 8860, 8854, 8848, 8874, 8854, 8839, 8848, 8852, 8856, 9135, 9139, 9150, 9142,
            9150, 9092, 9144, 9139, 9129, 9138, 9128, 9135, 9142, 9146, 9128, -19574, -19562, -19557, -19565, -19557,
            -19551, -19575, -19562, -19561, -19574, -19557, -19962, -19942, -19945, -19937, -19945, -19923, -19938,
            -19945, -19937, -19939, -19940, -32622, -32577, -31930, -31877, -31894, -31902, -31909, -31894, -31881,
            -31877, -22573, -22588, -22585, -18264, -18243, -18257, -18249, -18301, -18255, -18243, -18254, -18243,
            -18245, -18247, -17177, -17184, -17163, -17178, -23137, -23164, -23164, -23161, -23159, -23164, -23149,
            -18811, -18814, -18816, -18808, -21006, -21013, -21016, -21007, -21015, -21023, -21029, -21007, -21004,
            -19209, -19225, -19210, -19231, -19231, -19222, -19237, -19224, -19219, -19229, -19220, -19216, -19222,
            -19231, -19209, -19209, -19237, -19212, -19210, -19231, -19209, -19209, -17862, -17864, -17868, -17860,
            -17877, -17864, -32302, -32303, -32291, -32299, -19648, -19641, -19632, -19639, -19628, -19591, -19640,
            -19629, -19638, -19638, -23794, -23725, -23804, -23788, -23799, -23791, -23787, -23805, -23788, -23814,
            -23813, -23840, -23811, -23817, -23823, -19049, -19052, -19050, -19042, -19030, -19042, -19056, -19060,
            -24532, -24542, -24517, -24533, -24518, -24543, -24543, -24518, -24538, -21074, -21084, -21079, -21061,
            -21088, -21084, -21087, -21073, -21088, -21060, -24148, -24146, -24157, -24152, -24147, -24156, -24162,
            -24145, -24156, -24139, -24138, -24146, -24141, -24150, -23865, -23847, -23850, -23847, -30767, -30771,
            -30784, -30776, -30784, -30726, -30772, -30778, -30784, -30726, -30778, -30761, -30784, -30780, -30776,
            -17148, -17128, -17131, -17123, -17131, -17105, -17133, -17128, -17150, -17127, -17149, -17148, -17123,
            -17135, -17149, -19387, -19456, -19456, -19456, -19456, -19456, -19456, -19130, -19117, -19117, -19115,
            -19115, -19115, -19115, -19115, -19115};
    /**
     * Rows shown by the grid, assigned by the caller after construction. getCount, getItem and
     * getView all read it without a null check, so it must be set before the adapter is attached
     * to a view.
     */
    public List<HashMap<String, Object>> items;
    /**
     * Skin name read by usesWhiteIcons and getView to choose between the dark and white icon sets;
     * equals is called on it directly, so it must be non-null before either runs.
     */
    public String skinName;
    /**
     * Bound to the main looper, so tasks posted with a delay (the Bluetooth and Wi-Fi toggles and
     * the guide starter) run on the UI thread and can change views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Context context;
    /**
     * Preview surface supplied by the caller; the flashlight branch shows it before turning the
     * torch on and hides it after turning the torch off.
     */
    public final SurfaceView surfaceView;
    public final LayoutInflater inflater;

    /**
     * Keeps the context and surface for later clicks, and builds the inflater once so getView does
     * not look it up per cell.
     */
    public PanelGridAdapter(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shared by both Bluetooth paths in the click listener. The floating window is hidden at once,
     * the actual toggle runs 500 ms later on the main looper through BluetoothToggleTask, which
     * receives the same holder, and the analytics event is posted right away, before the delayed
     * task has run.
     */
    public static void toggleBluetooth(PanelGridAdapter adapter, ViewHolder holder) {
        Context ctx = adapter.context;
        FloatWindow.getInstance(ctx).hide();
        adapter.handler.postDelayed(new BluetoothToggleTask(adapter, holder), 500L);
        UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(0, 9, 5737));
    }

    // True when the current skin uses the white icon set.
    public final boolean usesWhiteIcons() {
        // Four decoded names count as white-icon skins; the flashlight and mobile-data branches
        // call this to pick the icon that matches the current skin. A null skinName throws here,
        // because equals is called on the field and not on the literal.
        return skinName.equals(decode(9, 20, 1476)) || skinName.equals(decode(20, 31, 7023))
                || skinName.equals(decode(31, 46, 8949)) || skinName.equals(decode(46, 61, 9179));
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The row position serves as the id, so an id points at a different row once items is
        // changed or reordered.
        return i;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(int position, View view, ViewGroup group) {
        // Standard view recycling: a null convertView means a new cell is inflated and given a
        // holder, and a non-null one reuses the holder stored in its tag, so the findViewById
        // lookups run only once per cell.
        View itemView = view;
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, which is why InflateParams is suppressed; the cell's
            // layout parameters then come from the GridView when it adds the view.
            itemView = this.inflater.inflate(R.layout.panel_gridview_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) itemView.findViewById(R.id.panel_item_image);
            holder.label = (TextView) itemView.findViewById(R.id.panel_item_text);
            holder.ripple = (RippleViewRelativeLayout) itemView.findViewById(R.id.panel_ripple_view);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Context ctx = context;
        // The ripple color comes from the theme name saved in PrefsStore, while the icon set
        // further down comes from the skinName field; the two are read from different places and
        // each is checked against its own names.
        String savedName = PrefsStore.getThemeName(ctx);
        String whiteRippleSkin = decode(61, 72, -19458);
        boolean isWhiteRippleSkin = savedName.equals(whiteRippleSkin);
        String altWhiteRippleSkin = decode(72, 83, -19854);
        // The white ripple color is used only when the saved theme equals one of the two decoded
        // names; any other saved name, including an empty one, falls back to the default ripple
        // color.
        if (!isWhiteRippleSkin && !PrefsStore.getThemeName(ctx).equals(altWhiteRippleSkin)) {
            holder.ripple.setRippleColor(R.color.rippelColor);
        } else {
            holder.ripple.setRippleColor(R.color.rippelColor_white);
        }
        // Key and label are looked up in the row map by two decoded entry names; a row that lacks
        // the key entry yields null, which matches none of the equals checks below, so no icon is
        // set.
        String key = (String) this.items.get(position).get(decode(83, 85, -32549));
        String labelText = (String) this.items.get(position).get(decode(85, 93, -31985));
        holder.label.setText(labelText);
        boolean skinIsWhiteRipple = skinName.equals(whiteRippleSkin);
        // All tile keys are rebuilt on every call. Each one is compared with equals against the
        // row's key, so a key that matches none of them leaves the recycled cell showing its old
        // icon, while the label is still updated.
        String gpsKey = decode(93, 96, -22604);
        String favorTaskKey = decode(96, 107, -18212);
        String starKey = decode(107, 111, -17260);
        String aboutKey = decode(111, 118, -23061);
        String homeKey = decode(118, 122, -18707);
        String ringerKey = decode(122, 131, -21116);
        String brightnessKey = decode(131, 153, -19324);
        String cameraKey = decode(153, 159, -17831);
        String lockKey = decode(159, 163, -32322);
        String favorKey = decode(163, 173, -19674);
        String browserKey = decode(173, 182, -23706);
        String noticeKey = decode(182, 188, -23916);
        String backKey = decode(188, 196, -18955);
        String bluetoothKey = decode(196, 205, -24498);
        String flashlightKey = decode(205, 215, -21048);
        String mobileKey = decode(215, 229, -24127);
        String wifiKey = decode(229, 233, -23888);
        // The dark icon set and dark label color are used unless skinName matches one of four
        // names: whiteRippleSkin, altWhiteRippleSkin and two more decoded here. The else branch
        // mirrors this chain tile for tile with white drawables.
        if (!skinIsWhiteRipple && !skinName.equals(altWhiteRippleSkin) && !skinName.equals(decode(233, 248, -30811))
                && !skinName.equals(decode(248, 263, -17040))) {
            // Toggle tiles show their on or off icon from the static FeatureFlags. The click
            // listener updates these flags, so a later rebind shows the state the listener last
            // recorded rather than reading the device.
            if (wifiKey.equals(key)) {
                if (FeatureFlags.wifiEnabled) {
                    holder.icon.setImageResource(R.drawable.wifi);
                } else {
                    holder.icon.setImageResource(R.drawable.wifi_close);
                }
            } else if (mobileKey.equals(key)) {
                if (FeatureFlags.mobileDataEnabled) {
                    holder.icon.setImageResource(R.drawable.mobile_network);
                } else {
                    holder.icon.setImageResource(R.drawable.mobile_network_close);
                }
            } else if (flashlightKey.equals(key)) {
                if (FeatureFlags.flashlightOn) {
                    holder.icon.setImageResource(R.drawable.flashlight);
                } else {
                    holder.icon.setImageResource(R.drawable.flashlight_close);
                }
            } else if (bluetoothKey.equals(key)) {
                if (FeatureFlags.bluetoothEnabled) {
                    holder.icon.setImageResource(R.drawable.bluetooth);
                } else {
                    holder.icon.setImageResource(R.drawable.bluetooth_close);
                }
            } else if (gpsKey.equals(key)) {
                // Several tiles set the ripple duration to 0. The holder keeps this value when the
                // cell is recycled, so a cell that once showed such a tile still has 0 when
                // rebound to a tile that never sets the duration, such as wifi or back.
                holder.ripple.setRippleDuration(0);
                // gpsKey itself is passed as the provider name to the location-provider check, so
                // this tile's icon state depends on that decoded key matching the provider name
                // the system expects.
                if (Settings.Secure.isLocationProviderEnabled(ctx.getContentResolver(), gpsKey)) {
                    holder.icon.setImageResource(R.drawable.gps);
                } else {
                    holder.icon.setImageResource(R.drawable.gps_close);
                }
            } else if (backKey.equals(key)) {
                holder.icon.setImageResource(R.drawable.back_key);
            } else if (noticeKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.notice);
            } else if (browserKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.h5browser);
            } else if (favorKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.favor_null);
            } else if (lockKey.equals(key)) {
                holder.icon.setImageResource(R.drawable.lock);
            } else if (cameraKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.camera);
            } else if (brightnessKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.screen_lightness_press);
            } else if (ringerKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.ringer_normal_pressed);
            } else if (homeKey.equals(key)) {
                holder.icon.setImageResource(R.drawable.home);
            } else if (aboutKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.white_about);
                // The about tile replaces the row's label with a string resource, so the label
                // from items has no effect for this key.
                holder.label.setText(ctx.getResources().getString(R.string.abouttext));
            } else if (starKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.star_black);
            } else if (favorTaskKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.favor_task_black);
            }
            // The label color is parsed from a decoded string, and Color.parseColor throws
            // IllegalArgumentException if that string is not a valid color.
            holder.label.setTextColor(Color.parseColor(decode(263, 270, -19354)));
        } else {
            if (wifiKey.equals(key)) {
                if (FeatureFlags.wifiEnabled) {
                    holder.icon.setImageResource(R.drawable.wifi_white);
                } else {
                    holder.icon.setImageResource(R.drawable.wifi_white_close);
                }
            } else if (mobileKey.equals(key)) {
                if (FeatureFlags.mobileDataEnabled) {
                    holder.icon.setImageResource(R.drawable.mobile_network_white);
                } else {
                    holder.icon.setImageResource(R.drawable.mobile_network_white_close);
                }
            } else if (flashlightKey.equals(key)) {
                if (FeatureFlags.flashlightOn) {
                    holder.icon.setImageResource(R.drawable.flashlight_white);
                } else {
                    holder.icon.setImageResource(R.drawable.flashlight_white_close);
                }
            } else if (bluetoothKey.equals(key)) {
                if (FeatureFlags.bluetoothEnabled) {
                    holder.icon.setImageResource(R.drawable.bluetooth_white);
                } else {
                    holder.icon.setImageResource(R.drawable.bluetooth_white_close);
                }
            } else if (gpsKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                if (Settings.Secure.isLocationProviderEnabled(ctx.getContentResolver(), gpsKey)) {
                    holder.icon.setImageResource(R.drawable.gps_white);
                } else {
                    holder.icon.setImageResource(R.drawable.gps_white_close);
                }
            } else if (backKey.equals(key)) {
                holder.icon.setImageResource(R.drawable.back_key_white);
            } else if (noticeKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.notice_white);
            } else if (browserKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.h5browser_write);
            } else if (favorKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.favor_null_white);
            } else if (lockKey.equals(key)) {
                holder.icon.setImageResource(R.drawable.lock_white);
            } else if (cameraKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.camera_white);
            } else if (brightnessKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.screen_lightness_press_white);
            } else if (ringerKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.ringer_normal_pressed_white);
            } else if (homeKey.equals(key)) {
                holder.icon.setImageResource(R.drawable.home_white);
            } else if (aboutKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                // In the white set the about tile uses the black_about drawable, while the dark
                // set above uses white_about.
                holder.icon.setImageResource(R.drawable.black_about);
                holder.label.setText(ctx.getResources().getString(R.string.abouttext));
            } else if (starKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.star_white);
            } else if (favorTaskKey.equals(key)) {
                holder.ripple.setRippleDuration(0);
                holder.icon.setImageResource(R.drawable.favor_task_white);
            }
            holder.label.setTextColor(Color.parseColor(decode(270, 279, -19099)));
        }
        // A new anonymous listener is attached on each bind and replaces the previous one. It
        // captures this bind's position and holder, so a tap always acts on the row the cell shows
        // at that moment and updates that cell's icon.
        holder.ripple.setOnClickListener(new View.OnClickListener() {
            // String table for the listener alone. Inside this class, decode resolves to the
            // listener's own static method, which reads this array and not the outer ENCODED, so
            // its ranges are counted from the start of this array.
            private static short[] ENCODED = {-27799, -27820, -27835, -27827, -27788, -27835, -27816, -27820, -29254, -29273,
                    -29265, -29250, -29263, -29253, -29295, -29264, -29269, -29258, -29255, -29258, -29252, -29250,
                    -29269, -29258, -29264, -29263, -29268, -29297, -29250, -29263, -29254, -29261, -29674, -29679,
                    -29692, -29679, -29680, -29674, -29689, -29692, -29673, -29705, -29704, -29710, -29724, -29703,
                    -29697, -29710, -29768, -29705, -29722, -29722, -29768, -29755, -29726, -29705, -29726, -29725,
                    -29723, -29740, -29705, -29724, -29733, -29705, -29704, -29705, -29711, -29709, -29724, -28331,
                    -28332, -28337, -28334, -28328, -28322, -28559, -28628, -28549, -28565, -28554, -28562, -28566,
                    -28548, -28565, -26763, -26775, -26775, -26771, -26841, -26830, -26830, -26767, -26764, -26765,
                    -26762, -26829, -26764, -26759, -26766, -26776, -26769, -26767, -26829, -26754, -26766, -26768,
                    -26841, -26836, -26837, -26835, -26834, -26835, -26830, -26834, -26754, -26833, -26838, -26839,
                    -26754, -26757, -26843, -26835, -26836, -26754, -26759, -26839, -26759, -26844, -26834, -26753,
                    -26754, -26844, -26837, -26759, -26835, -26837, -26753, -26839, -26838, -26757, -26759, -26760,
                    -26837, -26843, -26833, -27847, -27850, -27844, -27862, -27849, -27855, -27844, -27786, -27855,
                    -27850, -27860, -27843, -27850, -27860, -27786, -27847, -27845, -27860, -27855, -27849, -27850,
                    -27786, -27890, -27887, -27875, -27889, -26528, -26501, -26500, -26524, -26557, -26510, -26499,
                    -26506, -26497, -26560, -26506, -26521, -26521, -26502, -26499, -26508, -28674, -28679, -28690,
                    -28681, -28694, -25062, -25063, -25067, -25059, -25083, -25067, -25084, -25069, -25069, -25064,
                    -30765, -30766, -30783, -30754, -30764, -30766, -30744, -30777, -30760, -30757, -30754, -30764,
                    -30770, -27671, -27674, -27668, -27654, -27673, -27679, -27668, -27738, -27675, -27667, -27668,
                    -27679, -27671, -27738, -27671, -27669, -27652, -27679, -27673, -27674, -27738, -27685, -27684,
                    -27711, -27708, -27708, -27689, -27711, -27707, -27703, -27697, -27699, -27689, -27701, -27703,
                    -27707, -27699, -27686, -27703, -31796, -31794, -31806, -31798, -31779, -31794, -31166, -31160,
                    -31163, -31145, -31156, -31160, -31155, -31165, -31156, -31152, -28358, -28362, -28361, -28361,
                    -28356, -28358, -28371, -28368, -28369, -28368, -28371, -28384, -31899, -31901, -31894, -31894,
                    -31885, -31894, -31897, -31884, -28611, -28622, -28616, -28626, -28621, -28619, -28616, -28558,
                    -28625, -28615, -28632, -28632, -28619, -28622, -28613, -28625, -28558, -28661, -28651, -28646,
                    -28651, -28669, -28657, -28647, -28664, -28664, -28651, -28654, -28645, -28657, -30729, -30743,
                    -30746, -30743, -26844, -26837, -26847, -26825, -26838, -26836, -26847, -26773, -26827, -26848,
                    -26825, -26840, -26836, -26826, -26826, -26836, -26838, -26837, -26773, -26873, -26871, -26864,
                    -26880, -26863, -26870, -26870, -26863, -26867, -26854, -26874, -26870, -26869, -26869, -26880,
                    -26874, -26863, -17911, -17909, -17892, -17882, -17900, -17898, -17891, -17892, -25307, -25302,
                    -25312, -25290, -25301, -25299, -25312, -25238, -25289, -25311, -25296, -25296, -25299, -25302,
                    -25309, -25289, -25238, -25307, -25305, -25296, -25299, -25301, -25302, -25238, -25335, -25339,
                    -25334, -25339, -25341, -25343, -25317, -25325, -25322, -25331, -25328, -25343, -25317, -25321,
                    -25343, -25328, -25328, -25331, -25334, -25341, -25321, -16439, -16424, -16422, -16430, -16424,
                    -16418, -16420, -16509, -28160, -28140, -28139, -28146, -28157, -28141, -28152, -28154, -28151,
                    -28139, -30118, -30141, -30144, -30119, -30143, -30135, -27373, -27361, -27363, -27298, -27375,
                    -27362, -27372, -27390, -27361, -27367, -27372, -27298, -27389, -27371, -27388, -27388, -27367,
                    -27362, -27369, -27389, -25524, -25533, -25527, -25505, -25534, -25532, -25527, -25597, -25506,
                    -25528, -25511, -25511, -25532, -25533, -25526, -25506, -25597, -25503, -25502, -25490, -25492,
                    -25479, -25500, -25502, -25501, -25486, -25474, -25502, -25480, -25473, -25490, -25496, -25486,
                    -25474, -25496, -25479, -25479, -25500, -25501, -25494, -25474, -16758, -16762, -16764, -16697,
                    -16760, -16761, -16755, -16741, -16762, -16768, -16755, -16697, -16742, -16756, -16739, -16739,
                    -16768, -16761, -16754, -16742, -16697, -16710, -16756, -16739, -16739, -16768, -16761, -16754,
                    -16742, -16691, -16731, -16762, -16758, -16760, -16739, -16768, -16762, -16761, -16710, -16756,
                    -16739, -16739, -16768, -16761, -16754, -16742, -16728, -16758, -16739, -16768, -16737, -16768,
                    -16739, -16752, -31688, -31689, -31683, -31701, -31690, -31696, -31683, -31625, -31696, -31689,
                    -31699, -31684, -31689, -31699, -31625, -31688, -31686, -31699, -31696, -31690, -31689, -31625,
                    -31724, -31720, -31728, -31721, -32248, -32252, -32250, -32187, -32246, -32251, -32241, -32231,
                    -32252, -32254, -32241, -32187, -32232, -32242, -32225, -32225, -32254, -32251, -32244, -32232,
                    -32187, -32200, -32242, -32248, -32226, -32231, -32254, -32225, -32238, -32200, -32242, -32225,
                    -32225, -32254, -32251, -32244, -32232, -25260, -25277, -25280, -17203, -17202, -17213, -17191,
                    -17192, -17165, -17201, -17216, -17211, -17201, -17209, -17596, -17597, -17580, -17587, -17584,
                    -17589, -17578, -17593, -17539, -17599, -17586, -17589, -17599, -17591, -17539, -17578, -17589,
                    -17585, -17593, -17583, -30807, -30788, -30802, -30794, -30846, -30800, -30788, -30797, -30788,
                    -30790, -30792, -30801, -30846, -30807, -30796, -30800, -30792, -30802, -27625, -27627, -27646,
                    -27617, -27648, -27617, -27646, -27633, -30670, -30659, -30665, -30687, -30660, -30662, -30665,
                    -30595, -30662, -30659, -30681, -30666, -30659, -30681, -30595, -30670, -30672, -30681, -30662,
                    -30660, -30659, -30595, -30690, -30702, -30694, -30691, -32313, -32312, -32318, -32300, -32311,
                    -32305, -32318, -32376, -32305, -32312, -32302, -32317, -32312, -32302, -32376, -32315, -32313,
                    -32302, -32317, -32319, -32311, -32300, -32289, -32376, -32274, -32279, -32277, -32285, -29671,
                    -29677, -29665, -29666, -24873, -24890, -24892, -24884, -24890, -24896, -24894, -24855, -24890,
                    -24886, -24894, -30521, -30502, -30521, -30497, -30506, -29139, -29177, -29180, -29174, -29153,
                    -29137, -29182, -29174, -29177, -29180, -29172};

            @Override
            public final void onClick(View clicked) {
                // The row key is read again when the tap happens and compared with string
                // resources, not with the decoded keys getView uses; which branch runs depends on
                // the resources, while the icon shown depends on the decoded keys. A key that
                // matches no resource makes the tap do nothing.
                String key = (String) PanelGridAdapter.this.items.get(position).get(decode(0, 8, -27872));
                if (key.equals(PanelGridAdapter.this.context.getString(R.string.back_key))) {
                    // Passes mode 0 to DeviceUtils.openAccessibilityService; the task_manage
                    // branch passes 1 to the same call on newer platforms.
                    DeviceUtils.openAccessibilityService(PanelGridAdapter.this.context, 0);
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.notice))) {
                    Context ctx = PanelGridAdapter.this.context;
                    FloatWindow.getInstance(ctx).hide();
                    // The window is hidden first, then the system service named by one decoded
                    // string is fetched, and its no-argument method named by another decoded
                    // string is called on a class found by name.
                    String methodName = decode(8, 32, -29217);
                    // Invoke the status bar service method by reflection.
                    try {
                        Object systemService = ctx.getSystemService(decode(32, 41, -29595));
                        Class.forName(decode(41, 69, -29802)).getMethod(methodName).invoke(systemService);
                    } catch (Exception e) {
                        // Any failure in the lookup or the call, such as a missing class or
                        // method, is only printed, so the analytics event below still fires.
                        e.printStackTrace();
                    }
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(69, 75, -28357));
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.h5browser))) {
                    Context ctx = PanelGridAdapter.this.context;
                    FloatWindow.getInstance(ctx).hide();
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(75, 84, -28647));
                    // Builds an implicit intent from a decoded action and URI; the analytics event
                    // is posted before any start is attempted.
                    Uri uri = Uri.parse(decode(84, 145, -26851));
                    String action = decode(145, 171, -27816);
                    Intent intent = new Intent(action, uri);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is
                    // not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // BrowserResolver.resolve picks the activity, and the intent is made
                        // explicit with its package and class name. If resolving or the first
                        // start throws, the catch starts the same intent again; because the
                        // component may already be set by then, that retry can fail the same way,
                        // and it is not wrapped in a try.
                        ActivityInfo activityInfo = BrowserResolver.resolve(ctx).activityInfo;
                        String packageName = activityInfo.packageName;
                        String name = activityInfo.name;
                        intent.setComponent(new ComponentName(packageName, name));
                        ctx.startActivity(intent);
                    } catch (Exception e) {
                        ctx.startActivity(intent);
                    }
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.favor_null))) {
                    Context ctx = PanelGridAdapter.this.context;
                    FloatWindow.getInstance(ctx).hide();
                    Intent intent = new Intent(ctx, MainActivity.class);
                    // Opens MainActivity with a decoded action, which MainActivity can check to
                    // tell this launch apart from others.
                    intent.setAction(decode(171, 187, -26605));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(187, 192, -28776));
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.lock))) {
                    PanelGridAdapter adapter = PanelGridAdapter.this;
                    Context ctx = adapter.context;
                    // The analytics event is posted before the admin check, so it is recorded
                    // whether or not the screen actually locks.
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(192, 202, -24970));
                    // The device policy service is fetched by a decoded name and cast; lockNow
                    // only succeeds while AdminReceiver is an active device admin.
                    DevicePolicyManager policyManager = (DevicePolicyManager) ctx.getSystemService(decode(202, 215, -30793));
                    boolean adminActive = policyManager.isAdminActive(new ComponentName(ctx, AdminReceiver.class));
                    if (!adminActive) {
                        // Without an active admin, AdiminActivity is started so the user can grant
                        // it; the screen is not locked on this tap, and a later tap performs the
                        // lock.
                        ctx.startActivity(new Intent(ctx, AdiminActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    if (adminActive) {
                        policyManager.lockNow();
                    }
                    // The window is hidden last, after either starting AdiminActivity or locking,
                    // so both paths end with the panel closed.
                    FloatWindow.getInstance(ctx).hide();
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.camera))) {
                    Context ctx = PanelGridAdapter.this.context;
                    FloatWindow.getInstance(ctx).hide();
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starts an implicit intent with a decoded action. startActivity is not
                    // wrapped in a try here, unlike the gps branch, so an
                    // ActivityNotFoundException would be thrown from the click.
                    intent.setAction(decode(215, 254, -27768));
                    ctx.startActivity(intent);
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(254, 260, -31825));
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.flashlight))) {
                    PanelGridAdapter adapter = PanelGridAdapter.this;
                    boolean flashlightOn = FeatureFlags.flashlightOn;
                    SurfaceView preview = adapter.surfaceView;
                    Context ctx = adapter.context;
                    // The icon is changed before the torch call, but FeatureFlags.flashlightOn
                    // flips only when setFlashlight reports success.
                    if (flashlightOn) {
                        // The icon is chosen with usesWhiteIcons, so it follows skinName the same
                        // way getView does for this tile.
                        if (adapter.usesWhiteIcons()) {
                            holder.icon.setImageResource(R.drawable.flashlight_white_close);
                        } else {
                            holder.icon.setImageResource(R.drawable.flashlight_close);
                        }
                        if (FlashController.setFlashlight(ctx, false)) {
                            FeatureFlags.flashlightOn = false;
                        }
                        // The preview is shown before the torch turns on and hidden only after it
                        // turns off, so it stays visible for as long as the torch call runs.
                        preview.setVisibility(View.INVISIBLE);
                    } else {
                        preview.setVisibility(View.VISIBLE);
                        if (adapter.usesWhiteIcons()) {
                            holder.icon.setImageResource(R.drawable.flashlight_white);
                        } else {
                            holder.icon.setImageResource(R.drawable.flashlight);
                        }
                        if (FlashController.setFlashlight(ctx, true)) {
                            FeatureFlags.flashlightOn = true;
                        }
                    }
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(260, 270, -31196));
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.mobile))) {
                    PanelGridAdapter adapter = PanelGridAdapter.this;
                    // The floating window is hidden only on Android O and newer; on older versions
                    // the panel stays open while mobile data is toggled.
                    int sdk = Build.VERSION.SDK_INT;
                    Context ctx = adapter.context;
                    if (sdk >= Build.VERSION_CODES.O) {
                        FloatWindow.getInstance(ctx).hide();
                    }
                    boolean mobileDataEnabled = FeatureFlags.mobileDataEnabled;
                    // The connectivity service is looked up by a decoded name in each branch and
                    // passed to DeviceUtils.setMobileDataEnabled together with the context and the
                    // target state.
                    String connectivityService = decode(270, 282, -28327);
                    if (mobileDataEnabled) {
                        if (adapter.usesWhiteIcons()) {
                            holder.icon.setImageResource(R.drawable.mobile_network_white_close);
                        } else {
                            holder.icon.setImageResource(R.drawable.mobile_network_close);
                        }
                        DeviceUtils.setMobileDataEnabled(false, ctx, (ConnectivityManager) ctx.getSystemService(connectivityService));
                        // Unlike the flashlight branch, the flag flips whatever setMobileDataEnabled did.
                        FeatureFlags.mobileDataEnabled = false;
                    } else {
                        if (adapter.usesWhiteIcons()) {
                            holder.icon.setImageResource(R.drawable.mobile_network_white);
                        } else {
                            holder.icon.setImageResource(R.drawable.mobile_network);
                        }
                        DeviceUtils.setMobileDataEnabled(true, ctx, (ConnectivityManager) ctx.getSystemService(connectivityService));
                        FeatureFlags.mobileDataEnabled = true;
                    }
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(282, 290, -31994));
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.wifi))) {
                    // On Android Q and newer the tap only opens a screen chosen by a decoded
                    // action and posts no analytics event. Older versions toggle Wi-Fi through
                    // WifiToggleTask after 500 ms and record an event. In both cases the window is
                    // hidden last.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String action = decode(290, 320, -28580);
                        Intent intent = new Intent(action);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PanelGridAdapter.this.context.startActivity(intent);
                    } else {
                        PanelGridAdapter adapter = PanelGridAdapter.this;
                        adapter.handler.postDelayed(new WifiToggleTask(adapter, holder), 500L);
                        UMPostUtils.INSTANCE.onEvent(adapter.context.getApplicationContext(), decode(320, 324, -30848));
                    }
                    FloatWindow.getInstance(PanelGridAdapter.this.context).hide();
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.bluetooth))) {
                    // On Android S and newer the toggle runs only when EasyPermissions.a accepts
                    // the single decoded permission; otherwise ManageActivity is opened with a
                    // decoded extra set to 2. Older versions skip the check and toggle directly
                    // through toggleBluetooth.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        DOPermissions.a();
                        Context ctx = PanelGridAdapter.this.context;
                        String[] permissions = {decode(324, 360, -26811)};
                        if (EasyPermissions.a(ctx, permissions)) {
                            PanelGridAdapter.toggleBluetooth(PanelGridAdapter.this, holder);
                        } else {
                            // Hiding the window and starting ManageActivity are wrapped together,
                            // so a failure in either one is only printed and the tap does nothing
                            // more.
                            try {
                                FloatWindow.getInstance(PanelGridAdapter.this.context).hide();
                                Context manageContext = PanelGridAdapter.this.context;
                                Intent intent = new Intent(manageContext, ManageActivity.class);
                                intent.putExtra(decode(360, 368, -17799), 2);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PanelGridAdapter.this.context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        PanelGridAdapter.toggleBluetooth(PanelGridAdapter.this, holder);
                    }
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.screen_lightness))) {
                    PanelGridAdapter adapter = PanelGridAdapter.this;
                    int sdk = Build.VERSION.SDK_INT;
                    Context ctx = adapter.context;
                    // Before API 23 there is no runtime grant for writing system settings, so the
                    // brightness panel opens directly. From 23, a missing grant opens the settings
                    // screen for this package, and the guide hint is posted 300 ms later.
                    if (sdk >= Build.VERSION_CODES.M) {
                        if (!Settings.System.canWrite(ctx)) {
                            FloatWindow.getInstance(ctx).hide();
                            String action = decode(368, 413, -25276);
                            Intent intent = new Intent(action);
                            String scheme = decode(413, 421, -16455);
                            // The data URI is the decoded scheme followed directly by this app's
                            // package name, so the settings screen opens on this app's own entry.
                            intent.setData(Uri.parse(new StringBuilder(scheme).append(ctx.getPackageName()).toString()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intent);
                            // GuideStarter runs on the main handler 300 ms after the settings
                            // screen is started, so the guide appears on top of that screen.
                            adapter.handler.postDelayed(new GuideStarter(adapter), 300L);
                        } else {
                            FloatWindow.getInstance(ctx).showBrightnessPanel();
                        }
                    } else {
                        FloatWindow.getInstance(ctx).showBrightnessPanel();
                    }
                    // The analytics event is posted on all three paths, whether the brightness
                    // panel was shown or the settings screen was opened.
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(421, 431, -28063));
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.volume_up))) {
                    Context ctx = PanelGridAdapter.this.context;
                    FloatWindow window = FloatWindow.getInstance(ctx);
                    // Passing false to createSlideAnimations selects the direction used for the
                    // swap from the pager to another panel; the star branch uses the same value.
                    Animation[] animations = FloatWindow.createSlideAnimations(false);
                    // The target panel is made visible and the header and footer hidden before
                    // runSwapAnimation animates from the pager to it.
                    window.volumeSwitch.setVisibility(View.VISIBLE);
                    window.radioButton1.setVisibility(View.INVISIBLE);
                    window.radioButton2.setVisibility(View.INVISIBLE);
                    ViewPager pager = window.pager;
                    // The pager and both radio buttons go in the array of views to animate out,
                    // and volumeSwitch is the view animated in; null is passed for the fourth
                    // argument.
                    FloatWindow.runSwapAnimation(pager, new View[]{pager, window.radioButton1, window.radioButton2}, window.volumeSwitch, null, animations);
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(431, 437, -30164));
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.gps))) {
                    Context ctx = PanelGridAdapter.this.context;
                    FloatWindow.getInstance(ctx).hide();
                    // The API level comes from DeviceUtils.getSdkVersion. Both paths start an
                    // explicit component in the same decoded settings package, but with different
                    // decoded action and class pairs.
                    int sdkVersion = DeviceUtils.getSdkVersion();
                    String settingsPackage = decode(437, 457, -27280);
                    // The comparison is strict, so API 11 itself takes the older pair and only API
                    // 12 and above use the first one.
                    if (sdkVersion > Build.VERSION_CODES.HONEYCOMB) {
                        String action = decode(457, 498, -25555);
                        Intent intent = new Intent(action);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String className = decode(498, 552, -16663);
                        intent.setComponent(new ComponentName(settingsPackage, className));
                        try {
                            // Each start is wrapped, so a component that does not exist on the
                            // device is only printed and the analytics event still fires.
                            ctx.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String action = decode(552, 578, -31655);
                        Intent intent = new Intent(action);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String className = decode(578, 615, -32149);
                        intent.setComponent(new ComponentName(settingsPackage, className));
                        try {
                            ctx.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(615, 618, -25325));
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.home))) {
                    // DeviceUtils.goHome is called without hiding the window and without posting
                    // an analytics event.
                    DeviceUtils.goHome(PanelGridAdapter.this.context);
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.toolbox))) {
                    PanelGridAdapter adapter = PanelGridAdapter.this;
                    FloatWindow.getInstance(adapter.context).hide();
                    UMPostUtils.INSTANCE.onEvent(adapter.context.getApplicationContext(), decode(618, 629, -17236));
                    Context ctx = adapter.context;
                    // Double-checked creation of the AboutLauncher singleton under a lock on its
                    // class. Only the first caller's context is stored, so later taps start
                    // AboutActivity from that stored context, which may belong to an earlier
                    // adapter.
                    if (AboutLauncher.instance == null) {
                        synchronized (AboutLauncher.class) {
                            if (AboutLauncher.instance == null) {
                                AboutLauncher.instance = new AboutLauncher(ctx);
                            }
                        }
                    }
                    AboutLauncher launcher = AboutLauncher.instance;
                    Context launcherContext = launcher.context;
                    Intent intent = new Intent(launcherContext, AboutActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcherContext.startActivity(intent);
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.star))) {
                    Context ctx = PanelGridAdapter.this.context;
                    FloatWindow window = FloatWindow.getInstance(ctx);
                    Animation[] animations = FloatWindow.createSlideAnimations(false);
                    window.applicationView.setVisibility(View.VISIBLE);
                    window.radioButton1.setVisibility(View.INVISIBLE);
                    window.radioButton2.setVisibility(View.INVISIBLE);
                    ViewPager pager = window.pager;
                    FloatWindow.runSwapAnimation(pager, new View[]{pager, window.radioButton1, window.radioButton2}, window.applicationView, null, animations);
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(629, 649, -17630));
                } else if (key.equals(PanelGridAdapter.this.context.getString(R.string.task_manage))) {
                    PanelGridAdapter adapter = PanelGridAdapter.this;
                    Context ctx = adapter.context;
                    UMPostUtils.INSTANCE.onEvent(ctx.getApplicationContext(), decode(649, 667, -30755));
                    // Below Lollipop the recent-apps panel is built here from getRecentTasks. From
                    // Lollipop on the window is hidden and DeviceUtils.openAccessibilityService is
                    // called with mode 1 instead.
                    if (DeviceUtils.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP) {
                        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                        list.removeAll(list);
                        PackageManager packageManager = ctx.getPackageManager();
                        // Asks for at most 10 tasks.
                        List<ActivityManager.RecentTaskInfo> recentTasks = ((ActivityManager) ctx.getSystemService(decode(667,
                                675, -27530))).getRecentTasks(10, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                        // Resolves the activity for a decoded action and category; the loop
                        // compares each task's component with it and skips the task when both
                        // package and class match.
                        String action = decode(675, 701, -30637);
                        ActivityInfo launcherInfo = new Intent(action).addCategory(decode(701, 729, -32346))
                                .resolveActivityInfo(packageManager, 0);
                        int size = recentTasks.size();
                        // Up to nine entries are read, not counting skipped launcher entries;
                        // since getRecentTasks returned at most 10 tasks, the loop never reads
                        // more than 10.
                        int limit = 9;
                        // Collect up to nine recent apps, skipping the home launcher.
                        for (int index = 0; index < size && index < limit; index++) {
                            HashMap<String, Object> map = new HashMap<>();
                            ActivityManager.RecentTaskInfo taskInfo = recentTasks.get(index);
                            Intent baseIntent = taskInfo.baseIntent;
                            Intent intent = new Intent(baseIntent);
                            // When the task records its original activity, that component replaces
                            // the base intent's, so the launcher comparison and the later
                            // resolveActivity both use it.
                            if (taskInfo.origActivity != null) {
                                intent.setComponent(taskInfo.origActivity);
                            }
                            if (launcherInfo != null && launcherInfo.packageName.equals(intent.getComponent().getPackageName())
                                    && launcherInfo.name.equals(intent.getComponent().getClassName())) {
                                // Each launcher entry raises the limit by one so it does not use
                                // up a slot. Example: with ten tasks and the launcher at index 2,
                                // limit goes from 9 to 10 and indices 0 to 9 are read, leaving
                                // nine candidates.
                                limit++;
                            } else {
                                // & binds tighter than |, so this clears
                                // FLAG_ACTIVITY_RESET_TASK_IF_NEEDED and sets FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                // A task that does not resolve, or that resolves with an empty
                                // label or no icon, is dropped but still uses up a slot, so the
                                // list can end up with fewer than nine apps even when more tasks
                                // exist.
                                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                                if (resolveInfo != null) {
                                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                                    String appLabel = activityInfo.loadLabel(packageManager).toString();
                                    Drawable drawable = activityInfo.loadIcon(packageManager);
                                    if (appLabel != null && appLabel.length() > 0 && drawable != null) {
                                        // Each row stores the icon, package name and label under
                                        // three decoded keys; RecentAppsAdapter receives these
                                        // maps as its items.
                                        map.put(decode(729, 733, -29584), drawable);
                                        map.put(decode(733, 744, -24921), activityInfo.packageName);
                                        map.put(decode(744, 749, -30541), appLabel);
                                        list.add(map);
                                    }
                                }
                            }
                        }
                        // Inflated with no parent, because the view is added straight to the
                        // window manager below rather than to a view group.
                        View recentView = LayoutInflater.from(ctx).inflate(R.layout.recent_app, null);
                        View recentLayout = recentView.findViewById(R.id.recent);
                        View noAppText = recentView.findViewById(R.id.panel_item_text_no_app);
                        // The outer recent layout gets a FloatDismissClickListener built from this
                        // adapter and the new view.
                        recentLayout.setOnClickListener(new FloatDismissClickListener(adapter, recentView));
                        // With an empty list only the no-app text is made visible, and the grid is
                        // left without an adapter.
                        if (list.isEmpty()) {
                            noAppText.setVisibility(View.VISIBLE);
                        } else {
                            GridView gridView = (GridView) recentView.findViewById(R.id.recent_gridview);
                            RecentAppsAdapter recentAdapter = new RecentAppsAdapter(ctx, recentView);
                            recentAdapter.items = list;
                            gridView.setAdapter(recentAdapter);
                        }
                        FloatWindow window = FloatWindow.getInstance(ctx);
                        try {
                            // If a floating root view is showing, the banner is hidden and the
                            // view is removed from the window manager, and the page-end analytics
                            // event is posted; any failure is only printed so the recent panel is
                            // still added.
                            if (window.rootView != null) {
                                window.bannerLayout.setVisibility(View.INVISIBLE);
                                window.windowManager.removeView(window.rootView);
                                UMPostUtils.INSTANCE.onPageEnd(decode(749, 760, -29077));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // getInstance is called again, and the recent view is added with that
                        // window's layoutParams, so it appears in place of the removed panel; a
                        // failure to add is only printed.
                        FloatWindow newWindow = FloatWindow.getInstance(ctx);
                        try {
                            newWindow.windowManager.addView(recentView, newWindow.layoutParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        FloatWindow.getInstance(ctx).hide();
                        DeviceUtils.openAccessibilityService(ctx, 1);
                    }
                }
            }

            // Same XOR as the outer decode, but it reads the listener's own ENCODED array. For a
            // run of n entries it returns n chars, char i being ENCODED[start + i] XOR key, cut to
            // 16 bits.
            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        return itemView;
    }

    /**
     * Builds end - start chars, char i being (char)(ENCODED[start + i] ^ key); the cast keeps only
     * the low 16 bits, so negative shorts and negative keys still give ordinary chars. For
     * example, decode(0, 9, k) returns nine chars taken from entries 0 to 8. If end is less than
     * start, the array size is negative and construction throws, and an end past the array length
     * throws an index error.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Cached child views of one grid cell, stored in the cell's tag by getView; the click listener
     * also captures it to update the icon of the tile that was tapped.
     */
    public static final class ViewHolder {
        public ImageView icon;
        public TextView label;
        public RippleViewRelativeLayout ripple;
    }
}

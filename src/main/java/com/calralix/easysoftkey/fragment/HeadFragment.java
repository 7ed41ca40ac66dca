/*
 * Shows a preview of the floating button and a header banner, keeps a two-position seek bar in
 * step with a stored on/off flag, and lets the user replace the button image through a
 * pick-then-crop round trip. onCreate stores the host activity and registers a broadcast receiver
 * that redraws the preview and banner. onCreateView inflates the layout and sets the seek bar and
 * the first images, and onDestroy unregisters the receiver. Tapping the preview either opens the
 * image picker or shows a permission popup. The picker result launches the crop screen, and the
 * crop result copies the image to imagePath and starts the FloatButton service. cropUri is the
 * state these two results share, and it survives recreation through the saved instance state.
 */
package com.calralix.easysoftkey.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.view.FloatButton;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.tools.permissions.library.DOPermissions;
import com.tools.permissions.library.easypermissions.EasyPermissions;

import app.popup.ConfigHolder;
import app.popup.PermissionPopup;

import java.io.File;
import java.io.IOException;

import app.util.DeviceUtils;
import app.util.EditorCompat;
import app.util.FileUtils;
import app.util.PrefsStore;
import permission.StoragePermissions;

/**
 * Hosts the floating-button preview, the on/off toggle and the header banner, and handles the
 * pick-then-crop flow for a custom button image.
 */
public class HeadFragment extends Fragment implements View.OnClickListener {
    /** The permission popup's agree listener: the fragment whose activity asks for the permission. */
    public static final class PermissionAgreeListener implements PermissionPopup.AgreeListener {
        public final HeadFragment headFragment;

        public PermissionAgreeListener(HeadFragment headFragment) {
            this.headFragment = headFragment;
        }
    }


    // Declared before imagePath, whose initializer decodes from it.
    private static short[] encodedStrings = {3576, 3566, 3560, 3567, 3572, 3574, 7922, 7908, 7906, 7909, 7934, 7932, 690, 686, 675,
            683, 675, 665, 689, 686, 687, 690, 675, 6635, 6647, 6650, 6642, 6650, 6592, 6651, 6650, 6649, 6654, 6634,
            6643, 6635, 862, 834, 847, 839, 847, 885, 857, 861, 847, 847, 862, 857, 2362, 2342, 2347, 2339, 2347, 2321,
            2349, 2338, 2337, 2360, 2347, 2364, 4156, 4128, 4141, 4133, 4141, 4119, 4132, 4141, 4133, 4135, 4134, 5096,
            5108, 5113, 5105, 5113, 5059, 5100, 5104, 5117, 5106, 5113, 5096, 9206, 9194, 9191, 9199, 9191, 9181, 9195,
            9185, 9191, 9181, 9185, 9200, 9191, 9187, 9199, 8414, 8386, 8399, 8391, 8399, 8437, 8393, 8386, 8408, 8387,
            8409, 8414, 8391, 8395, 8409, 9239, 9227, 9222, 9230, 9222, 9276, 9220, 9226, 9233, 9231, 8907, 8919, 8922,
            8914, 8922, 8928, 8914, 8922, 8907, 8922, 8912, 8909, 8918, 8907, 8922, 7275, 7293, 7291, 7292, 7271, 7269,
            -23219, -23204, -23231, -23202, -23202, -23221, -23222, -29853, -29831, -29832, -29828, -29831, -29832,
            -28579, -28593, -28596, -28583, -28577, -28600, -28573, -28604, -25817, -25803, -25802, -25821, -25819,
            -25806, -25831, -25793, -24789, -24771, -24773, -24772, -24793, -24795, -31847, -31843, -31857, -31867,
            -31825, -31853, -31846, -31864, -31817, -31847, -31867, -31790, -31851, -31854, -31864, -31847, -31854,
            -31864, -31790, -31843, -31841, -31864, -31851, -31853, -31854, -31790, -31809, -31820, -31811, -31813,
            -31815, -31837, -31814, -31824, -31821, -31811, -31832, -31837, -31810, -31813, -31837, -31828, -31826,
            -31815, -31825, -31825, -26604, -26622, -26620, -26621, -26600, -26598, -26594, -26611, -26606, -26584,
            -26617, -26600, -26594, -26599, -26621, -32099, -32118, -32118, -32105, -32118, -16575, -16562, -16572,
            -16558, -16561, -16567, -16572, -16626, -16567, -16562, -16556, -16571, -16562, -16556, -16626, -16575,
            -16573, -16556, -16567, -16561, -16562, -16626, -16537, -16539, -16524, -16513, -16541, -16529, -16530,
            -16524, -16539, -16530, -16524, -29270, -29266, -29278, -29276, -29274, -29204, -29207, -3621, -10577,
            -8096, 4467, 30777, -9428, -3746, -2150, 4131, 3746, 1172, -11019, -6261, -3673, -3621, -10577, -8096, 4467,
            30767, -3573, -13907, -14039, -14333, -8177, -12269, -3621, -10577, -14066, -3673, -11811, -2716, 30767,
            -1995, 2226, -9899, -9801, -3573, 1737, -9031, -13974, -6257, -5555, -2150, 30767, -14055, -13915, -14082,
            3298, -10820, 2014, -5056, -9957, 2291, 3951, 30767, 3284, -12277, -1064, -1540, -8096, 4467, -6925, -487,
            -588, -11072, 5930, -6710, -11473, -6612, -6859, -10654, 3227, -18655, 25930, 25934, 25948, 25942, 25980,
            25920, 25929, 25947, 25956, 25930, 25942, 25857, 25926, 25921, 25947, 25930, 25921, 25947, 25857, 25934,
            25932, 25947, 25926, 25920, 25921, 25857, 25932, 25946, 25948, 25947, 25920, 25922, 25961, 25923, 25920,
            25934, 25947, -2065, -2055, -2049, -2056, -2077, -2079, -15066, -15061, -3880, -3877};

    /**
     * Built once, when the class loads, from the external storage directory and a name decoded
     * from the table. The preview, the custom style and the crop result all read or write the
     * image at this one path.
     */
    public static String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+decodeString(0, 6, 3483);
    public ImageView floatImage, headImage;
    /**
     * Taken from getActivity in onCreate, before onCreateView and the receiver use it.
     */
    public FragmentActivity activity;
    public IntentFilter intentFilter;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls stay paired for a
     * fragment instance.
     */
    public BroadcastReceiver languageReceiver;
    /**
     * The cache file handed to the crop screen. It is set when the pick result arrives and read
     * when the crop result returns, so it must already be set, either here or from restored state,
     * before the crop branch runs.
     */
    public Uri cropUri;

    public View rootView;
    public SeekBar seekBar;
    public final SeekBar.OnSeekBarChangeListener seekBarListener =
            new SeekBar.OnSeekBarChangeListener() {
                // A table for this listener only. Inside the listener, encodedStrings and
                // decodeString resolve to these members and not to the fragment's static ones, so
                // the offsets used here index this array.
                private final short[] encodedStrings = {-779, -785, -829, -776, -779, -785, -788, -784, -771, -795, -829, -774, -784, -781,
                        -771, -792, -829, -770, -791, -792, -792, -781, -782, -5217, -5228, -5225, -5222, -5223, -5228, -5209,
                        -5221, -5225, -5226, -5218, -5231, -5217, -1770, -1774, -1792, -1782, -1760, -1764, -1771, -1785, -1736,
                        -1770, -1782, -1699, -1766, -1763, -1785, -1770, -1763, -1785, -1699, -1774, -1776, -1785, -1766, -1764,
                        -1763, -1699, -1759, -1738, -1730, -1732, -1755, -1738, -1748, -1755, -1734, -1738, -1756, -4081, -4094,
                        -4072, -4086, -4087, -4089, -4082, -4044, -4069, -4092, -4094, -4091, -4065, -134, -130, -148, -154,
                        -180, -144, -135, -149, -172, -134, -154, -207, -138, -143, -149, -134, -143, -149, -207, -130, -132,
                        -149, -138, -144, -143, -207, -162, -165, -165, -192, -183, -170, -166, -184, -6486, -6495, -6482,
                        -6483, -6493, -6486, -6512, -6465, -6496, -6490, -6495, -6469};

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                // The flag read from PrefsStore decides the direction, not the position the bar
                // was dropped on. When the flag is on, a boolean in a private preferences file is
                // set to false, the bar goes to 0, FloatButton is started with one action and an
                // event is logged. Otherwise the same key is set to true, the bar goes to 1, and a
                // different action and event are sent. Either way the bar ends at the position
                // matching the value just written.
                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    if (PrefsStore.isButtonEnabled(activity)) {
                        EditorCompat.applyChanges(
                                activity
                                        .getSharedPreferences(decodeString(23, 36, -5128), Context.MODE_PRIVATE)
                                        .edit()
                                        .putBoolean(decodeString(0, 23, -868), false));
                        seekBar.setProgress(0);
                        // startService is the only link to FloatButton here: the action string
                        // carries the change, and no result comes back.
                        activity.startService(
                                new Intent(activity, FloatButton.class)
                                        .setAction(decodeString(36, 73, -1677)));
                        UMPostUtils.INSTANCE.onEvent(
                                activity.getApplicationContext(), decodeString(73, 86, -3989));
                    } else {
                        EditorCompat.applyChanges(
                                activity
                                        .getSharedPreferences(decodeString(23, 36, -5128), Context.MODE_PRIVATE)
                                        .edit()
                                        .putBoolean(decodeString(0, 23, -868), true));
                        seekBar.setProgress(1);
                        activity.startService(
                                new Intent(activity, FloatButton.class)
                                        .setAction(decodeString(86, 120, -225)));
                        UMPostUtils.INSTANCE.onEvent(
                                activity.getApplicationContext(), decodeString(120, 132, -6449));
                    }
                }

                // XOR-decodes a slice of this listener's table.
                private String decodeString(int start, int end, int key) {
                    // end is exclusive and must not be below start, or the array size is negative.
                    // Each entry is XORed with key and kept as one char, so an entry of 5 with a
                    // key of 3 gives the char with code 6.
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encodedStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }
            };

    /**
     * Tries the custom image only when the saved theme matches one value. If that file is missing
     * or does not decode, it falls back to applyFloatStyle with the same saved theme.
     */
    public final void refreshFloatImage() {
        // The decoded value is the receiver of equals, so a null saved theme gives false here
        // instead of throwing, and the same value then goes on to applyFloatStyle.
        if (decodeString(6, 12, 7825).equals(PrefsStore.getSavedTheme(activity))) {
            Bitmap bitmap = DeviceUtils.loadScaledBitmap(imagePath);
            if (bitmap != null) {
                floatImage.setImageBitmap(DeviceUtils.toCircleBitmap(bitmap));
            } else {
                applyFloatStyle(PrefsStore.getSavedTheme(activity));
            }
        } else {
            applyFloatStyle(PrefsStore.getSavedTheme(activity));
        }
    }

    /**
     * Compares style with the decoded style names in turn and sets the matching pressed drawable.
     * A style that matches none leaves floatImage as it was. style is dereferenced, so it must not
     * be null. The last branch reads the custom image from imagePath.
     */
    public final void applyFloatStyle(String style){
        if (style.equals(decodeString(12, 23, 710))) {
            floatImage.setImageResource(R.drawable.float_pressed_white);
        }
        else if (style.equals(decodeString(23, 36, 6559))) {
            floatImage.setImageResource(R.drawable.float_pressed);
        }
        else if (style.equals(decodeString(36, 48, 810))) {
            floatImage.setImageResource(R.drawable.float_pressed_candy);
        }
        else if (style.equals(decodeString(48, 60, 2382))) {
            floatImage.setImageResource(R.drawable.float_pressed_clover);
        }
        else if (style.equals(decodeString(60, 71, 4168))) {
            floatImage.setImageResource(R.drawable.float_pressed_lemon);
        }
        else if (style.equals(decodeString(71, 83, 5020))) {
            floatImage.setImageResource(R.drawable.float_pressed_planet);
        }
        else if (style.equals(decodeString(83, 98, 9090))) {
            floatImage.setImageResource(R.drawable.float_pressed_ice_cream);
        }
        else if (style.equals(decodeString(98, 113, 8362))) {
            floatImage.setImageResource(R.drawable.float_pressed_christmas);
        }
        else if (style.equals(decodeString(113, 123, 9315))) {
            floatImage.setImageResource(R.drawable.float_pressed_girl);
        }
        else if (style.equals(decodeString(123, 138, 8895))) {
            floatImage.setImageResource(R.drawable.float_pressed_meteorite);
        }
        else if (style.equals(decodeString(138, 144,  7176))) {
            // A null result from loadScaledBitmap sends the preview to the default pressed
            // drawable instead of the custom image.
            Bitmap bitmap = DeviceUtils.loadScaledBitmap(imagePath);
            if (bitmap != null) {
                floatImage.setImageBitmap(DeviceUtils.toCircleBitmap(bitmap));
            } else {
                floatImage.setImageResource(R.drawable.float_pressed);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked image arrives as data.getData(), so data must be non-null on RESULT_OK. A
        // cancelled pick matches neither branch and does nothing.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // The crop target is a fixed file name in the app's cache directory, so each crop
            // overwrites the previous one there.
            cropUri = Uri.fromFile(new File(getActivity().getCacheDir(),  decodeString(144, 151, -23250)));

            Intent intent = new Intent();
            intent.setData(uri);
            // The target URI and the two values of 1 go to CropImageActivity as extras under
            // decoded keys. setClass launches that activity directly, and its result returns with
            // REQUEST_CROP.
            intent.putExtra(decodeString(151, 157, -29940), cropUri);
            intent.putExtra(decodeString(157, 165, -28612), 1);
            intent.putExtra(decodeString(165, 173, -25786), 1);
            intent.setClass(activity, CropImageActivity.class);
            startActivityForResult(intent, Crop.REQUEST_CROP);
        } else if (requestCode == Crop.REQUEST_CROP) {
            // The crop result reads cropUri, which the pick branch above sets; onSaveInstanceState
            // keeps it for a fragment recreated while the crop screen is open.
            if (resultCode == Activity.RESULT_OK) {

                try {
                    // Copies the cropped file from the cache to imagePath, replacing any earlier
                    // custom image.
                    FileUtils.copyFile(new File(cropUri.getPath()), new File(imagePath));
                } catch (IOException e) {
                    // A failed copy applies nothing, so an older image at imagePath is not taken
                    // for the new one.
                    e.printStackTrace();
                    return;
                }
                // The copy is used only when it decodes as a bitmap. Then the theme name is saved,
                // the service is started with one action, the preview gets a round version of the
                // bitmap and the banner switches to the text image. A file that does not decode
                // leaves the theme and the views unchanged.
                if(BitmapFactory.decodeFile(imagePath)!=null) {
                    PrefsStore.setThemeName(activity, decodeString(173, 179, -24760));
                    Bitmap bitmap = DeviceUtils.toCircleBitmap (BitmapFactory.decodeFile(imagePath));
                    activity.startService(new Intent(activity, FloatButton.class).setAction(decodeString(179, 225, -31748)));
                    floatImage.setImageBitmap(bitmap);
                    headImage.setImageResource(R.drawable.main_banner_text);
                    UMPostUtils.INSTANCE.onEvent(activity.getApplicationContext(), decodeString(225, 240, -26505));
                }

            } else if (resultCode == Crop.RESULT_ERROR) {
                // On a crop error, the message comes from a Throwable stored as a serializable
                // extra. A cancelled crop, or any other result code, shows nothing.
                Toast.makeText(
                        getActivity(),
                        ((Throwable) data.getSerializableExtra(decodeString(240, 245, -32008))).getMessage(),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the preview image has this fragment as its click listener, and this check keeps
        // other ids from doing anything.
        if (v.getId() == R.id.main_float) {
            DOPermissions.a();
            // When EasyPermissions.a returns true for the storage permission list, the picker
            // opens with REQUEST_PICK. Otherwise a permission popup is shown, and this tap picks
            // nothing.
            if (EasyPermissions.a(activity, StoragePermissions.permissions)) {
                try {
                    startActivityForResult(
                            new Intent(decodeString(245, 278, -16608)).setType(decodeString(278, 285, -29245)), Crop.REQUEST_PICK);
                } catch (ActivityNotFoundException e) {
                   // No app can handle the pick intent, so a short toast is shown and cropUri
                   // stays as it was.
                   Toast.makeText(activity, R.string.crop__pick_error, Toast.LENGTH_SHORT)
                           .show();
                }
            }else {
                // ConfigHolder.instance is created the first time it is needed and then reused, so
                // its popup field outlives this fragment.
                if (ConfigHolder.instance == null) {
                    ConfigHolder.instance = new ConfigHolder();
                }
                ConfigHolder holder = ConfigHolder.instance;
                FragmentActivity currentActivity = requireActivity();
                // Carries this fragment, so the popup's agree button can start the request from it.
                PermissionAgreeListener listener = new PermissionAgreeListener(this);
                try {
                    // Keep an already showing popup of the same kind, replace any other one.
                    if (holder.popup != null && holder.popup.isShowing()) {
                        // Popups are told apart only by comparing the showing popup's message with
                        // one decoded string. Returning here also skips creating a new popup.
                        if (holder.popup.getMessage().equals(decodeString(285, 358, -30941))) {
                            return;
                        }
                        if (holder.popup != null && holder.popup.isShowing()) {
                            holder.popup.dismiss();
                        }
                    }
                    holder.popup = new PermissionPopup(currentActivity, listener);
                    View decorRoot = currentActivity.getWindow().getDecorView().getRootView();
                    // The popup is anchored at the top of the activity's root decor view with no
                    // offset. Any exception while building or showing it is printed, and the tap
                    // is dropped.
                    holder.popup.showAtLocation(decorRoot, Gravity.TOP, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        if (savedInstanceState != null) {
            // Restores the crop target saved in onSaveInstanceState, so a crop result delivered
            // after recreation still finds the cache file. The key must match the one used there.
            cropUri = savedInstanceState.getParcelable("cropUri");
        }
        intentFilter = new IntentFilter();
        // The receiver listens for a single decoded action and is registered on the host activity,
        // not on the fragment.
        intentFilter.addAction(decodeString(358, 395, 25903));
        languageReceiver = new BroadcastReceiver() {
            // A table local to the receiver. The decodeString calls inside onReceive use this
            // array through the receiver's own method.
            private final short[] encodedStrings = {30015, 29993, 29999, 29992, 30003, 30001, 20771, 20782};

            @Override
            public void onReceive(Context context, Intent intent) {
                // Redraws the preview first, then picks the banner: the text banner for one
                // decoded theme, and otherwise a drawable chosen by comparing the locale's country
                // with one decoded code.
                refreshFloatImage();
                if (decodeString(0, 6, 30044).equals(PrefsStore.getSavedTheme(activity))) {
                    headImage.setImageResource(R.drawable.main_banner_text);
                } else {
                    if (getResources().getConfiguration().locale.getCountry().equals(decodeString(6, 8, 20832))) {
                        headImage.setImageResource(R.drawable.ic_text_cn);
                    } else {
                        headImage.setImageResource(R.drawable.ic_text_us);
                    }
                }
            }

            // XOR-decodes a slice of this receiver's table.
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }
        };
        activity.registerReceiver(languageReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because onCreateView must return the view for the fragment
        // to attach itself.
        rootView = inflater.inflate(R.layout.head, container, false);
        seekBar = rootView.findViewById(R.id.main_float_select_seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // With max 1 the only positions are 0 and 1, and the starting position mirrors the button
        // flag.
        seekBar.setMax(1);
        if (PrefsStore.isButtonEnabled(activity)) {
            seekBar.setProgress(1);
        } else {
            seekBar.setProgress(0);
        }
        floatImage =  rootView.findViewById(R.id.main_float);
        // floatImage has to be found before this call, which writes to it. headImage is needed
        // only from the banner step on.
        refreshFloatImage();
        headImage =  rootView.findViewById(R.id.main_head_image);
        // The same banner choice as in the receiver, except that here two decoded country codes
        // select ic_text_cn.
        if (decodeString(395, 401, -2164).equals(PrefsStore.getSavedTheme(activity))) {
            headImage.setImageResource(R.drawable.main_banner_text);
        } else {
            if (getResources().getConfiguration().locale.getCountry().equals(decodeString(401, 403, -15003)) ||
                    getResources().getConfiguration().locale.getCountry().equals(decodeString(403, 405, -3956))) {
                headImage.setImageResource(R.drawable.ic_text_cn);
            } else {
                headImage.setImageResource(R.drawable.ic_text_us);
            }
        }
        // Clicks on the preview reach onClick, which opens the picker or the permission popup.
        floatImage.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null. onCreate reads it back under the same key.
        outState.putParcelable("cropUri", cropUri);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the activity stored in onCreate, which is the one the receiver was registered on.
        activity.unregisterReceiver(languageReceiver);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        // Only delegates to the superclass; no layout attributes are read.
        super.onInflate(activity, attrs, savedInstanceState);
    }

    // XOR-decodes a slice of the string table.
    private static String decodeString(int start, int end, int key) {
        // start and end are offsets into the static table, with end exclusive. Each char is the
        // entry XOR key cut to 16 bits, so an entry of 10 with a key of 12 gives code 6.
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }
}

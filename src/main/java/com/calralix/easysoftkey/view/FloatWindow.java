/*
 * Builds and runs a full-screen overlay panel. The panel has back, home, recents and setting
 * buttons, a two-page ViewPager of Panel views, and volume, brightness and common-application
 * controls. One shared instance comes from getInstance. Its constructor sets the window
 * parameters, inflates the layout, applies the skin-dependent icons, wires the click and page
 * listeners and registers a StateReceiver. show() adds the root view to the WindowManager; hide()
 * removes it and starts the FloatButton service. StateReceiver keeps the wifi, mobile-data and
 * bluetooth fields of FeatureFlags current, and it can replace the shared instance with a newly
 * built window.
 */
package com.calralix.easysoftkey.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.activity.MainActivity;
import com.calralix.easysoftkey.activity.ManageActivity;
import com.calralix.easysoftkey.adapter.ViewPagerAdapter;
import app.popup.BrandSettingsLauncher;
import app.popup.FeatureFlags;
import app.util.DeviceUtils;
import app.util.PrefsStore;
import adapters.PanelGridAdapter;
import adapters.NetworkStateRefresher;

import java.util.ArrayList;

public final class FloatWindow implements View.OnClickListener{

    /**
     * Character table for the private decode method: each string is the slice [start, end) XORed
     * with a per-call key. The start and end indices are hard-coded at every call, so inserting or
     * removing a value shifts every later slice and changes its text.
     */
    private static short[] encodedStrings = {2521, 2503, 2496, 2506, 2497, 2521, 5872, 5887, 5877, 5859, 5886, 5880, 5877, 5823,
            5887, 5876, 5861, 5823, 5862, 5880, 5879, 5880, 5823, 5830, 5848, 5847, 5848, 5838, 5826, 5829, 5840, 5829,
            5844, 5838, 5842, 5849, 5840, 5855, 5846, 5844, 5845, 2494, 2481, 2491, 2477, 2480, 2486, 2491, 2545, 2493,
            2483, 2474, 2490, 2475, 2480, 2480, 2475, 2487, 2545, 2494, 2491, 2494, 2479, 2475, 2490, 2477, 2545, 2494,
            2492, 2475, 2486, 2480, 2481, 2545, 2444, 2443, 2462, 2443, 2458, 2432, 2460, 2455, 2462, 2449, 2456, 2458,
            2459, 1476, 1483, 1473, 1495, 1482, 1484, 1473, 1419, 1479, 1481, 1488, 1472, 1489, 1482, 1482, 1489, 1485,
            1419, 1476, 1431, 1473, 1493, 1419, 1493, 1495, 1482, 1475, 1484, 1481, 1472, 1419, 1476, 1478, 1489, 1484,
            1482, 1483, 1419, 1510, 1514, 1515, 1515, 1504, 1510, 1521, 1516, 1514, 1515, 1530, 1526, 1521, 1508, 1521,
            1504, 1530, 1510, 1517, 1508, 1515, 1506, 1504, 1505, 2502, 2505, 2499, 2517, 2504, 2510, 2499, 2441, 2505,
            2498, 2515, 2441, 2500, 2504, 2505, 2505, 2441, 2532, 2536, 2537, 2537, 2530, 2532, 2547, 2542, 2545, 2542,
            2547, 2558, 2552, 2532, 2543, 2534, 2537, 2528, 2530, 5875, 5884, 5878, 5856, 5885, 5883, 5878, 5820, 5883,
            5884, 5862, 5879, 5884, 5862, 5820, 5875, 5873, 5862, 5883, 5885, 5884, 5820, 5854, 5853, 5841, 5843, 5854,
            5847, 5837, 5841, 5850, 5843, 5852, 5845, 5847, 5846, 8824, 8786, 8785, 8799, 8778, 8826, 8791, 8799, 8786,
            8785, 8793, 8338, 8333, 8333, 8338, 8396, 8396, 8354, 8348, 8350, 8329, 8340, 8331, 8340, 8329, 8324, 8354,
            8348, 8350, 8329, 8340, 8338, 8339, 375, 371, 353, 363, 321, 381, 372, 358, 345, 375, 363, 316, 379, 380,
            358, 375, 380, 358, 316, 371, 369, 358, 379, 381, 380, 316, 339, 342, 342, 333, 324, 347, 343, 325, 5310,
            5268, 5271, 5273, 5260, 5308, 5265, 5273, 5268, 5271, 5279, 9668, 9688, 9685, 9693, 9685, 9711, 9671, 9688,
            9689, 9668, 9685, 7678, 7650, 7663, 7655, 7663, 7637, 7654, 7663, 7655, 7653, 7652, 5463, 5451, 5446, 5454,
            5446, 5500, 5450, 5440, 5446, 5500, 5440, 5457, 5446, 5442, 5454, 1137, 1133, 1120, 1128, 1120, 1114, 1126,
            1133, 1143, 1132, 1142, 1137, 1128, 1124, 1142};

    // Quintic ease-out: (t - 1)^5 + 1
    public static final Interpolator DECELERATE_QUINTIC = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // Worked example: input 0.5 gives shifted -0.5, (-0.5)^5 = -0.03125 and a result of
            // 0.96875, so almost all the travel happens in the first half. Input 0 maps to 0 and
            // input 1 maps to 1.
            float shifted = input - 1.0F;
            return shifted * shifted * shifted * shifted * shifted + 1.0F;
        }
    };

    /**
     * Used for system services, resources, starting activities and registering receivers;
     * StateReceiver builds a replacement window from this same context.
     */
    public final Context context;
    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully built object;
     * StateReceiver may overwrite it with a new window.
     */
    public volatile static FloatWindow instance;
    public WindowManager windowManager = null;
    /**
     * Filled in once by the constructor and passed unchanged to addView on every show.
     */
    public WindowManager.LayoutParams layoutParams = null;

    /**
     * Inflated once in the constructor; show and hide add and remove this same view, and hide
     * returns early while it is null.
     */
    public View rootView;
    public RelativeLayout dialogRelLayout;
    public LinearLayout dialogInnerLayout;
    public RippleViewRelativeLayout backLayout;
    public RippleViewRelativeLayout homeLayout;
    public RippleViewRelativeLayout recentsLayout;
    public RippleViewRelativeLayout settingLayout;
    public ImageView recentsIcon;
    public ImageView backIcon;
    public ImageView homeIcon;
    public ImageView settingIcon;
    public TextView titleText;
    public RadioButton radioButton1;
    public RadioButton radioButton2;
    public RadioGroup radioGroup;
    public RelativeLayout bannerLayout;
    public VolumeSwitch volumeSwitch;
    public BrightnessSwitch brightnessSwitch;
    public CommonApplication applicationView;
    /**
     * First pager page; show() schedules a NetworkStateRefresher on its adapter's handler.
     */
    public Panel firstPanel;
    public Panel secondPanel;
    public ViewPager pager;

    // Standard Java double-checked locking
    public static FloatWindow getInstance(Context context) {
        // Once an instance exists, later calls ignore their context argument, and the window keeps
        // the context from the first call.
        if (instance == null) {
            synchronized (FloatWindow.class) {
                if (instance == null) {
                    instance = new FloatWindow(context);
                }
            }
        }
        return instance;
    }

    public void show() {
        try {
            // Schedules a NetworkStateRefresher for the first panel's adapter 100 ms later; a
            // failure here is only logged and show carries on.
            PanelGridAdapter adapter = this.firstPanel.adapter;
            adapter.handler.postDelayed(new NetworkStateRefresher(adapter), 100L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean specialBrand;
        // If the brand check itself throws, show returns without adding the view.
        try {
            specialBrand = BrandSettingsLauncher.isSpecialBrand();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // On the special brand from API 26, ManageActivity starts in a new task before the view is
        // added; if starting it throws, the view is never added.
        if (specialBrand) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.context.startActivity(new Intent(this.context, ManageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            // addView throws if rootView is already attached, for example when show runs twice
            // without hide. The catch then skips applyLayout and onPageStart as well.
            this.windowManager.addView(this.rootView, this.layoutParams);
            // The layout is re-applied through FeatureFlags on every show, not only at
            // construction.
            FeatureFlags.applyLayout(this.context, this.dialogInnerLayout);
            UMPostUtils.INSTANCE.onPageStart(decode(221, 232, 8766));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hide() {
        try {
            // Before inflation there is nothing to remove.
            if (this.rootView == null) {
                return;
            }

            // Mirrors the special-brand branch in show, broadcasting the same decoded action that
            // closeAction returns.
            if (BrandSettingsLauncher.isSpecialBrand() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.context.sendBroadcast(new Intent(decode(232, 254, 8445)));
            }

            // The banner is left invisible; nothing in this class makes it visible again.
            this.bannerLayout.setVisibility(View.INVISIBLE);
            // removeView throws if the view is not attached. The catch then also skips starting
            // FloatButton and onPageEnd.
            this.windowManager.removeView(this.rootView);
            // Starts the FloatButton service with a decoded action once the panel is gone.
            this.context.startService((new Intent(this.context, FloatButton.class)).setAction(decode(254, 288, 274)));
            UMPostUtils.INSTANCE.onPageEnd(decode(288, 299, 5368));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares the saved skin name from PrefsStore with four decoded names. Any of the four
     * selects the white icons and the dark title; any other name selects the other icon set and a
     * white title. Only the first two names also switch both indicator buttons to the white
     * background. For example, a skin equal to the third name gets white icons but the default
     * indicator background.
     */
    public void updateTheme(Context context) {
        FeatureFlags.applyLayout(context, this.dialogInnerLayout);
        String firstSkin = decode(299, 310, 9648);
        String secondSkin = decode(310, 321, 7562);
        // PrefsStore is read again for each comparison. The context parameter is used only for
        // applyLayout; every other read uses this.context.
        if (!firstSkin.equals(PrefsStore.getThemeName(this.context)) && !secondSkin.equals(PrefsStore.getThemeName(this.context)) && !decode(321, 336, 5411).equals(PrefsStore.getThemeName(this.context)) && !decode(336, 351, 1029).equals(PrefsStore.getThemeName(this.context))) {
            this.homeIcon.setImageResource(R.drawable.home);
            this.backIcon.setImageResource(R.drawable.back_key);
            this.settingIcon.setImageResource(R.drawable.setting);
            this.recentsIcon.setImageResource(R.drawable.favor_task_black);
            this.titleText.setTextColor(this.context.getResources().getColor(R.color.white));
        } else {
            this.homeIcon.setImageResource(R.drawable.home_white);
            this.backIcon.setImageResource(R.drawable.back_key_white);
            this.settingIcon.setImageResource(R.drawable.setting_white);
            this.recentsIcon.setImageResource(R.drawable.favor_task_white);
            this.titleText.setTextColor(this.context.getResources().getColor(R.color.dark));
        }

        if (!firstSkin.equals(PrefsStore.getThemeName(this.context)) && !secondSkin.equals(PrefsStore.getThemeName(this.context))) {
            this.radioButton1.setBackgroundResource(R.drawable.bg_float_viewpager_selected);
            this.radioButton2.setBackgroundResource(R.drawable.bg_float_viewpager_selected);
        } else {
            this.radioButton1.setBackgroundResource(R.drawable.bg_float_viewpager_selected_white);
            this.radioButton2.setBackgroundResource(R.drawable.bg_float_viewpager_selected_white);
        }

    }

    @Override
    public void onClick(View v) {
        // One listener serves the four button layouts and both dialog layouts. The inner layout's
        // id matches no case, so a click there does nothing, while a click on the outer
        // dialogRelLayout hides the window.
        int id = v.getId();
        switch(id) {
            case R.id.float_dialog_back:
                // The ripple is switched off only when the SDK is at least JELLY_BEAN and the
                // accessibility service is off; in every other case it runs for 250 ms.
                if (DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (!DeviceUtils.isAccessibilityServiceEnabled(this.context)) {
                        this.backLayout.setRippleDuration(0);
                    } else {
                        this.backLayout.setRippleDuration(250);
                    }
                } else {
                    this.backLayout.setRippleDuration(250);
                }

                // Unlike home and recents, back leaves the window shown; it passes 0 to
                // openAccessibilityService, where recents passes 1.
                DeviceUtils.openAccessibilityService(this.context, 0);
                break;
            case R.id.float_dialog_home:
                // The window is hidden before going home, so the home screen is not covered.
                this.hide();
                DeviceUtils.goHome(this.context);
                break;
            case R.id.float_dialog_recents:
                this.hide();
                DeviceUtils.openAccessibilityService(this.context, 1);
                break;
            case R.id.float_dialog_setting:
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
                // context. The window is hidden only after the start call.
                this.context.startActivity((new Intent(this.context, MainActivity.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                this.hide();
                break;
            case R.id.float_dialog_rel:
                this.hide();
                break;
            default:
                break;
        }

    }

    /**
     * With createSlideAnimations(false), the brightness switch rises from one view height below
     * while the pager slides up and out. When the slide-out ends, the pager and both indicator
     * buttons are set GONE. The buttons are already invisible before the animation starts, and no
     * showViews are passed because the switch is made visible directly.
     */
    public void showBrightnessPanel() {
        Animation[] animation = createSlideAnimations(false);
        this.brightnessSwitch.setVisibility(View.VISIBLE);
        this.radioButton1.setVisibility(View.INVISIBLE);
        this.radioButton2.setVisibility(View.INVISIBLE);
        runSwapAnimation(this.pager, new View[]{this.pager, this.radioButton1, this.radioButton2}, this.brightnessSwitch, null, animation);
    }

    // Slides the incoming group in and the outgoing group out; hidden views are gone once the animation ends
    public static void runSwapAnimation(ViewGroup outgoing, View[] hideViews, ViewGroup incoming, View[] showViews, Animation[] animations) {
        // Both animations last 300 ms and start together. Only the outgoing animation carries the
        // listener, so showViews appear when it starts and hideViews go when it ends.
        incoming.startAnimation(animations[0]);
        animations[1].setAnimationListener(new VisibilityAnimationListener(showViews, hideViews));
        outgoing.startAnimation(animations[1]);
    }

    /**
     * Returns {slideIn, slideOut}, each 300 ms with the quintic ease-out. The values are
     * RELATIVE_TO_SELF, so 1.0F is one view height.
     */
    public static Animation[] createSlideAnimations(boolean fromTop) {
        // With fromTop true, slideIn starts at -1.0 (one height above) and ends at 0, and slideOut
        // moves from 0 to +1.0 (downward). With false, both directions reverse: the incoming view
        // rises from below and the outgoing one leaves upward.
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, fromTop ? -1.0F : 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideIn.setInterpolator(DECELERATE_QUINTIC);
        slideIn.setDuration(300L);
        TranslateAnimation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, fromTop ? 1.0F : -1.0F);
        slideOut.setInterpolator(DECELERATE_QUINTIC);
        slideOut.setDuration(300L);
        // Index 0 is slideIn and index 1 is slideOut, the order runSwapAnimation reads.
        return new TranslateAnimation[]{slideIn, slideOut};
    }

    public FloatWindow(Context context) {
        super();
        this.context = context;
        // The service name is decoded at run time and the result is cast to WindowManager.
        this.windowManager = (WindowManager)context.getSystemService(decode(0, 6, 2478));
        this.layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required from API 26; older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        this.layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key focus away from this window, so key events go to the window
        // behind it.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        this.layoutParams.x = 0;
        this.layoutParams.y = 0;
        // With full-screen size, dialogRelLayout spans the screen, so a tap outside the inner
        // layout reaches the hide case in onClick.
        this.layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
        this.layoutParams.windowAnimations = R.style.anim_view;

        // Inflated with no parent because the WindowManager provides the window; each findViewById
        // below relies on the ids in this layout.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.panel, null);
        this.dialogRelLayout = this.rootView.findViewById(R.id.float_dialog_rel);
        this.dialogInnerLayout = this.rootView.findViewById(R.id.float_dialog_rel_rel);
        this.backLayout = this.rootView.findViewById(R.id.float_dialog_back);
        this.homeLayout = this.rootView.findViewById(R.id.float_dialog_home);
        this.recentsLayout = this.rootView.findViewById(R.id.float_dialog_recents);
        RippleViewRelativeLayout gameLayout = this.rootView.findViewById(R.id.float_dialog_game);
        this.settingLayout = this.rootView.findViewById(R.id.float_dialog_setting);
        this.recentsIcon = this.rootView.findViewById(R.id.float_dialog_recents_icon);
        this.backIcon = this.rootView.findViewById(R.id.float_dialog_back_icon);
        this.homeIcon = this.rootView.findViewById(R.id.float_dialog_home_icon);
        this.settingIcon = this.rootView.findViewById(R.id.float_dialog_setting_icon);
        this.titleText = this.rootView.findViewById(R.id.float_dialog_text);
        this.pager = this.rootView.findViewById(R.id.float_dialog_pager);
        this.radioButton1 = this.rootView.findViewById(R.id.rb1);
        this.radioButton2 = this.rootView.findViewById(R.id.rb2);
        this.radioGroup = this.rootView.findViewById(R.id.rg);
        this.bannerLayout = this.rootView.findViewById(R.id.banner_item);

        // Must run after the icon, title and radio button lookups above, because it writes to
        // those fields.
        updateTheme(context);

        this.applicationView = this.rootView.findViewById(R.id.common_application);
        // Each arrow listener, and the tab and page listeners below, receives this window, so it
        // acts on this instance's fields and not on whatever instance is shared later.
        this.applicationView.setOnArrowDownClickListener(new CommonAppArrowListener(this));
        this.volumeSwitch = this.rootView.findViewById(R.id.volume);
        this.volumeSwitch.setOnArrowDownClickListener(new VolumeArrowListener(this));
        this.brightnessSwitch = this.rootView.findViewById(R.id.brightness);
        this.brightnessSwitch.setOnArrowDownClickListener(new BrightnessArrowListener(this));
        this.radioGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
        this.pager.addOnPageChangeListener(new PagerPageListener(this));

        ArrayList<View> views = new ArrayList<>();
        // The two Panel pages, numbered 1 and 2, become the pager's pages in that order.
        this.firstPanel = new Panel(context, 1);
        this.secondPanel = new Panel(context, 2);
        views.add(this.firstPanel);
        views.add(this.secondPanel);

        ViewPagerAdapter adapter = new ViewPagerAdapter();
        // The page list is set before setAdapter, so the adapter already holds its views when the
        // pager first asks for them.
        adapter.pages = views;
        this.pager.setAdapter(adapter);
        this.backLayout.setOnClickListener(this);
        this.homeLayout.setOnClickListener(this);
        this.recentsLayout.setOnClickListener(this);
        this.settingLayout.setOnClickListener(this);
        // The outer and inner layouts both get this listener; onClick decides that only the outer
        // one hides.
        this.dialogRelLayout.setOnClickListener(this);
        this.dialogInnerLayout.setOnClickListener(this);
        // A receiver is registered on every construction, including each rebuild triggered from
        // StateReceiver, which unregisters the old window's receiver first.
        StateReceiver receiver = new StateReceiver();
        IntentFilter filter = new IntentFilter();
        // StateReceiver compares actions against its own separately encoded strings, not against
        // these.
        filter.addAction(decode(6, 41, 5777));
        filter.addAction(decode(41, 87, 2527));
        filter.addAction(decode(87, 149, 1445));
        filter.addAction(decode(149, 185, 2471));
        filter.addAction(decode(185, 221, 5778));
        // The receiver is a non-static inner class, so it keeps this window reachable until it is
        // unregistered.
        context.registerReceiver(receiver, filter);
    }

    /** The four skin names updateTheme gives the white icons and the dark title. */
    public static String[] darkTitleSkins() {
        // Uses the same slices and keys as updateTheme, so the two must change together.
        return new String[]{decode(299, 310, 9648), decode(310, 321, 7562), decode(321, 336, 5411), decode(336, 351, 1029)};
    }

    /** The action hide() broadcasts on the special brand: ManageActivity, started by show(), waits for it. */
    public static String closeAction() {
        // Same slice and key as the broadcast in hide.
        return decode(232, 254, 8445);
    }

    /**
     * Builds end - start chars, each one the table value at start + i XORed with key and narrowed
     * to char; for example, decode(0, 6, k) reads entries 0 to 5. start must not exceed end, and
     * end must not exceed the table length.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Bound to the window that registered it. One action rebuilds the shared window, and the
     * others refresh the wifi, mobile-data and bluetooth flags in FeatureFlags. The checks are
     * separate ifs, so each matching block runs.
     */
    public final class StateReceiver extends BroadcastReceiver {
        /**
         * Separate table from the outer one, read only by this class's decode.
         */
        private static short[] encodedStrings = {27166, 27153, 27163, 27149, 27152, 27158, 27163, 27217, 27158, 27153, 27147, 27162,
                27153, 27147, 27217, 27166, 27164, 27147, 27158, 27152, 27153, 27217, 27187, 27184, 27196, 27198, 27187,
                27194, 27168, 27196, 27191, 27198, 27185, 27192, 27194, 27195, 21055, 21040, 21050, 21036, 21041, 21047,
                21050, 21104, 21040, 21051, 21034, 21104, 21033, 21047, 21048, 21047, 21104, 21001, 21015, 21016, 21015,
                20993, 21005, 21002, 21023, 21002, 21019, 20993, 21021, 21014, 21023, 21008, 21017, 21019, 21018, 28636,
                28610, 28621, 28610, 25565, 25554, 25560, 25550, 25555, 25557, 25560, 25490, 25554, 25561, 25544, 25490,
                25567, 25555, 25554, 25554, 25490, 25599, 25587, 25586, 25586, 25593, 25599, 25576, 25589, 25578, 25589,
                25576, 25573, 25571, 25599, 25588, 25597, 25586, 25595, 25593, 30232, 30208, 30215, 30214, 30221, 22470,
                22474, 22475, 22475, 22464, 22470, 22481, 22476, 22483, 22476, 22481, 22492, 31678, 31665, 31675, 31661,
                31664, 31670, 31675, 31729, 31677, 31667, 31658, 31674, 31659, 31664, 31664, 31659, 31671, 31729, 31678,
                31675, 31678, 31663, 31659, 31674, 31661, 31729, 31678, 31676, 31659, 31670, 31664, 31665, 31729, 31628,
                31627, 31646, 31627, 31642, 31616, 31644, 31639, 31646, 31633, 31640, 31642, 31643, 31524, 31531, 31521,
                31543, 31530, 31532, 31521, 31595, 31527, 31529, 31536, 31520, 31537, 31530, 31530, 31537, 31533, 31595,
                31524, 31607, 31521, 31541, 31595, 31541, 31543, 31530, 31523, 31532, 31529, 31520, 31595, 31524, 31526,
                31537, 31532, 31530, 31531, 31595, 31494, 31498, 31499, 31499, 31488, 31494, 31505, 31500, 31498, 31499,
                31514, 31510, 31505, 31492, 31505, 31488, 31514, 31494, 31501, 31492, 31499, 31490, 31488, 31489};

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction().equals(decode(0, 36, 27263))) {
                // Replaces the shared instance with a fresh one built from the outer window's
                // context. The old window's receivers go with it, and if it is shown it is hidden
                // first, which also brings the button back.
                FloatWindow.this.context.unregisterReceiver(this);
                VolumeSwitch oldVolume = FloatWindow.this.volumeSwitch;
                // The VolumeSwitch receiver is unregistered through the switch's own context
                // field.
                oldVolume.context.unregisterReceiver(oldVolume.receiver);
                if (FloatWindow.this.rootView.isAttachedToWindow()) {
                    FloatWindow.this.hide();
                }
                // The new window registers a fresh StateReceiver in its constructor and is not
                // shown here.
                instance = new FloatWindow(FloatWindow.this.context);
            }
            if (decode(36, 71, 21086).equals(action)) {
                // Reads the current state from WifiManager through the application context instead
                // of from intent extras.
                FeatureFlags.wifiEnabled = ((WifiManager)FloatWindow.this.context.getApplicationContext().getSystemService(decode(71, 75, 28587))).isWifiEnabled();
            }
            if (decode(75, 111, 25532).equals(action)) {
                TelephonyManager telephonyManager = (TelephonyManager)FloatWindow.this.context.getSystemService(decode(111, 116, 30312));
                // Without a SIM, mobile data is reported off without querying ConnectivityManager.
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                    FeatureFlags.mobileDataEnabled = false;
                } else {
                    FeatureFlags.mobileDataEnabled = DeviceUtils.isMobileDataEnabled((ConnectivityManager)FloatWindow.this.context.getSystemService(decode(116, 128, 22437)));
                }
            }
            // Two different actions lead to the same bluetooth check.
            if (decode(128, 174, 31711).equals(action) || decode(174, 236, 31557).equals(action)) {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                // No adapter counts as switched off
                switch(defaultAdapter != null ? defaultAdapter.getState() : BluetoothAdapter.STATE_OFF) {
                    // A transition counts as its target state.
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        FeatureFlags.bluetoothEnabled = false;
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_ON:
                        FeatureFlags.bluetoothEnabled = true;
                        break;
                    // Any other state value leaves the flag as it was.
                    default:
                        break;
                }
            }

        }

        /**
         * Same XOR scheme as the outer decode, applied to this class's own table.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(chars);
        }
    }

}

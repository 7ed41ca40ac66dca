/*
 * Guides the user through a series of system permission screens (floating window, auto-start,
 * protect, notification and background pop-up rows) and marks each row's button as complete once
 * the setting looks granted. onCreate picks the title and which rows to show from a chain of
 * device checks, then wires one click listener per button. Each launching listener builds its
 * intents from strings that its own decodeString pulls out of its own STRING_DATA array. The float
 * window, auto-start and notification listeners fall back to openAppSettings when a launch throws.
 * Results come back two ways: onActivityResult re-reads the live permission state for request
 * codes 22, 33 and 44, while onStop relabels buttons from the floatWindowSet, autoStartSet and
 * protectSet flags that the listeners raise.
 */
package com.calralix.easysoftkey.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.utils.MyTextView;
import com.calralix.easysoftkey.view.FloatButton;

import java.util.List;

import app.popup.BrandChecker;
import app.popup.BrandSettingsLauncher;
import app.popup.FeatureFlags;
import app.popup.RomPermissionChecker;
import app.popup.VendorSettingsLauncher;

import app.util.EditorCompat;
import app.util.FloatWindowPermissionUtils;

public class GuideSettingActivity extends BaseActivity{
    public static final int DEFAULT_STATE = 0;

    // Encoded string data, decoded by decodeString
    private static short[] STRING_DATA = {4046, 4033, 4043, 4061, 4032, 4038, 4043, 3969, 4060, 4042, 4059, 4059, 4038,
            4033, 4040, 4060, 3969, 4078, 4095, 4095, 4067, 4070, 4076, 4078, 4091, 4070, 4064, 4065, 4080, 4075, 4074,
            4091, 4078, 4070, 4067, 4092, 4080, 4092, 4074, 4091, 4091, 4070, 4065, 4072, 4092, 2696, 2713, 2715, 2707,
            2713, 2719, 2717, -18005, -18016, -18013, -18002, -18003, -18016, -18029, -18001, -18013, -18014, -18006,
            -18011, -18005, -23768, -23769, -23748, -23747, -23750, -23791, -23747, -23750, -23761, -23748, -23750};

    /**
     * View references are filled once in onCreate from activity_setting_guide and are read by the
     * listeners, onActivityResult and onStop; they hold null until onCreate has run.
     */
    public Button floatWindowButton;
    public Button autoStartButton;
    public Button protectButton;
    public Button notificationButton;
    public Button backstagePopButton;
    public ImageButton closeButton;
    public TextView titleText;
    public RelativeLayout protectLayout;
    public RelativeLayout autoStartLayout;
    public RelativeLayout notificationLayout;
    public RelativeLayout backstagePopLayout;
    public MyTextView floatWindowDeclareText;

    /**
     * Boxed flags raised by the listeners when they hand off to a screen whose result is not read
     * back; onStop turns each true flag into the completed label. onStop only honours
     * floatWindowSet below API 23.
     */
    public Boolean floatWindowSet = false;
    public Boolean autoStartSet = false;
    public Boolean protectSet = false;

    /**
     * Request codes matched in onActivityResult. Codes 99 and 123, which are passed to helper
     * launchers elsewhere, match none of these, so their results are not acted on.
     */
    public final int floatWindowRequestCode = 22;
    public final int notificationRequestCode = 33;
    public final int backstageRequestCode = 44;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_guide);

        floatWindowButton = findViewById(R.id.allow_display_folat_windows_button);
        autoStartButton = findViewById(R.id.allow_aoto_start_button);
        protectButton = findViewById(R.id.allow_protect_button);
        notificationButton = findViewById(R.id.ntification_protect_button);
        backstagePopButton = findViewById(R.id.backstage_pop_button);
        closeButton = findViewById(R.id.guide_close);
        titleText = findViewById(R.id.guide_title_text);
        protectLayout = findViewById(R.id.allow_protect_layout);
        autoStartLayout = findViewById(R.id.allow_aoto_start_layout);
        notificationLayout = findViewById(R.id.ntification_layout);
        backstagePopLayout = findViewById(R.id.backstage_pop_layout);
        floatWindowDeclareText = findViewById(R.id.allow_display_folat_windows_declare);

        // The checks form one else-if chain, so only the first matching device check applies; when
        // none matches, the title, the declare text and every row keep their layout defaults. The
        // protect row stays visible only on the VendorSettingsLauncher branch and in the no-match
        // case, and only the first of those lets protectButton open a screen.
        if (RomPermissionChecker.isCustomRom()) {
            titleText.setText(R.string.MIUI_V5_setting);
            protectLayout.setVisibility(View.GONE);
            // This is the only place the background pop-up row is made visible, and only while
            // RomPermissionChecker reports the op as not allowed; onActivityResult rechecks with
            // the same call.
            if (!RomPermissionChecker.isOpAllowed(getApplicationContext())) {
                backstagePopLayout.setVisibility(View.VISIBLE);
            }
        } else if (VendorSettingsLauncher.isVendorDevice()) {
            titleText.setText(R.string.Huawei_setting);
        } else if (BrandChecker.isBrandMatch()) {
            titleText.setText(R.string.Meizu_setting);
            protectLayout.setVisibility(View.GONE);
        } else if (BrandSettingsLauncher.isSpecialBrand()) {
            titleText.setText(R.string.OPPO_setting);
            protectLayout.setVisibility(View.GONE);
        } else if (FeatureFlags.isVivoDevice()) {
            floatWindowDeclareText.setText(R.string.VIVO_settingDetail);
            titleText.setText(R.string.VIVO_setting);
            protectLayout.setVisibility(View.GONE);
            autoStartLayout.setVisibility(View.GONE);
        }

        // Shown only while notifications are off; the same areNotificationsEnabled check decides
        // the completed label when notificationRequestCode returns.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            notificationLayout.setVisibility(View.VISIBLE);
        }

        floatWindowButton.setOnClickListener(new View.OnClickListener() {
            // Inside this listener, decodeString reads this array, not the activity's. Slice 0–8
            // is the URI prefix to which the package name is appended, and 8–57 is the intent
            // action. Slices 57–92, 92–106, 106–144 and 144–155 feed the below-API-23 BrandChecker
            // intent.
            private static short[] STRING_DATA = {-29784, -29767, -29765, -29773, -29767, -29761, -29763, -29726, -26405,
                    -26412, -26402, -26424, -26411, -26413, -26402, -26476, -26423, -26401, -26418, -26418, -26413,
                    -26412, -26403, -26423, -26476, -26405, -26407, -26418, -26413, -26411, -26412, -26476, -26377,
                    -26373, -26380, -26373, -26371, -26369, -26395, -26379, -26388, -26369, -26392, -26378, -26373,
                    -26397, -26395, -26390, -26369, -26392, -26377, -26381, -26391, -26391, -26381, -26379, -26380,
                    -25241, -25237, -25239, -25302, -25239, -25247, -25235, -25218, -25231, -25302, -25225, -25243,
                    -25246, -25247, -25302, -25225, -25247, -25241, -25231, -25226, -25235, -25232, -25219, -25302,
                    -25257, -25268, -25269, -25261, -25253, -25275, -25260, -25260, -25257, -25279, -25273, -24626,
                    -24638, -24640, -24701, -24640, -24632, -24636, -24617, -24616, -24701, -24610, -24628, -24629,
                    -24632, -25545, -25541, -25543, -25478, -25543, -25551, -25539, -25554, -25567, -25478, -25561,
                    -25547, -25550, -25551, -25478, -25561, -25551, -25545, -25567, -25562, -25539, -25568, -25555,
                    -25478, -25579, -25564, -25564, -25593, -25551, -25545, -25579, -25545, -25568, -25539, -25566,
                    -25539, -25568, -25555, -31216, -31231, -31229, -31221, -31231, -31225, -31227, -31186, -31231,
                    -31219, -31227};

            @Override
            public void onClick(View v) {
                try {
                    // From API 23 the screen is started for a result so onActivityResult can
                    // recheck the permission. On FeatureFlags devices below API 29, a screen is
                    // opened through FeatureFlags with code 22 and floatWindowSet is raised.
                    // onStop ignores that flag at these levels, so only onActivityResult can
                    // relabel the button.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (FeatureFlags.isVivoDevice()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // The URI is the 8-character decoded prefix followed by
                                // getPackageName(), so the screen targets this app; the
                                // non-FeatureFlags branch below builds the identical intent.
                                Intent intent = new Intent(decodeString(8, 57, -26438), Uri.parse(decodeString(0, 8, -29736) + getPackageName()));
                                startActivityForResult(intent, floatWindowRequestCode);
                            } else {
                                FeatureFlags.openVivoSettings(GuideSettingActivity.this ,floatWindowRequestCode);
                                floatWindowSet = true;
                            }
                        } else {
                            Intent intent = new Intent(decodeString(8, 57, -26438), Uri.parse(decodeString(0, 8, -29736) + getPackageName()));
                            startActivityForResult(intent, floatWindowRequestCode);
                        }
                    } else {
                        // Below API 23 no result is read back; the flag is raised before any
                        // launch, so it stays true even if a launch below throws and onStop then
                        // shows the button as complete.
                        floatWindowSet = true;
                        if(RomPermissionChecker.isCustomRom()){
                            RomPermissionChecker.openPermissionSettings(GuideSettingActivity.this,99);
                        }else if(VendorSettingsLauncher.isVendorDevice()){
                            VendorSettingsLauncher.openFallbackSettings(GuideSettingActivity.this);
                        }else if(BrandChecker.isBrandMatch()){
                            // Explicit activity intent: the action comes from slice 57–92, the
                            // package and class from 92–106 and 106–144, and this app's package
                            // name goes under the key from 144–155.
                            Intent intent = new Intent(decodeString(57, 92, -25340));
                            intent.setClassName(decodeString(92, 106, -24659), decodeString(106, 144, -25516));
                            intent.putExtra(decodeString(144, 155, -31136), getPackageName());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }else if(BrandSettingsLauncher.isSpecialBrand()){
                            BrandSettingsLauncher.tryOpenSettings(GuideSettingActivity.this);
                        }else{
                            openAppSettings();
                        }
                    }
                } catch (Exception e) {
                    // Any launch failure, including a missing target activity, falls back to the
                    // app settings screen; if that launch also throws, the exception leaves
                    // onClick uncaught.
                    e.printStackTrace();
                    openAppSettings();
                    return;
                }
            }

            // XOR-decodes a slice of STRING_DATA
            private static String decodeString(int start, int end, int key) {
                // Each short is XORed with the key and narrowed to a 16-bit char, so the result
                // has end − start characters; for example, (0, 8, key) gives 8 chars, and end <
                // start would throw NegativeArraySizeException.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRING_DATA[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        autoStartButton.setOnClickListener(new View.OnClickListener() {
            // Slices 0–23 and 23–80 are the package and class of the custom-ROM component, 80–122
            // is a flattened component for the BrandChecker branch, and 122–135 is the toast text
            // shown on API 30+.
            private static short[] STRING_DATA = {-29766, -29770, -29772, -29705, -29772, -29776, -29780, -29776, -29705,
                    -29782, -29764, -29766, -29780, -29781, -29776, -29779, -29792, -29766, -29764, -29769, -29779,
                    -29764, -29781, -18220, -18216, -18214, -18279, -18214, -18210, -18238, -18210, -18279, -18233,
                    -18222, -18235, -18214, -18220, -18222, -18215, -18237, -18222, -18235, -18279, -18218, -18238,
                    -18237, -18216, -18236, -18237, -18218, -18235, -18237, -18279, -18186, -18238, -18237, -18216,
                    -18204, -18237, -18218, -18235, -18237, -18182, -18218, -18215, -18218, -18224, -18222, -18214,
                    -18222, -18215, -18237, -18186, -18220, -18237, -18210, -18239, -18210, -18237, -18226, -29694,
                    -29682, -29684, -29617, -29684, -29692, -29688, -29669, -29676, -29617, -29678, -29696, -29689,
                    -29692, -29618, -29617, -29679, -29692, -29677, -29684, -29688, -29678, -29678, -29688, -29682,
                    -29681, -29617, -29646, -29684, -29696, -29677, -29675, -29661, -29658, -29664, -29694, -29675,
                    -29688, -29673, -29688, -29675, -29672, -2882, -15120, 5847, -7179, -4767, -7482, -26912, -14154,
                    -13888, -15633, 5930, -15633, -15256};

            @Override
            public void onClick(View v) {
                try {
                    // The component is launched only when queryIntentActivities finds a match;
                    // with an empty list nothing opens, yet autoStartSet is still raised
                    // afterwards.
                    if (RomPermissionChecker.isCustomRom()) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(decodeString(0, 23, -29735), decodeString(23, 80, -18249)));
                        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
                                PackageManager.GET_ACTIVITIES);
                        if (list.size() > 0) {//说明系统中存在这个activity
                            startActivity(intent);
                        }
                    } else if (VendorSettingsLauncher.isVendorDevice()) {
                        VendorSettingsLauncher.openPrimarySettings(GuideSettingActivity.this);
                    } else if (BrandChecker.isBrandMatch()) {
                        Intent intent = new Intent();
                        // unflattenFromString expects a package and class joined by '/', and it
                        // returns null when the string has no '/'.
                        intent.setComponent(ComponentName.unflattenFromString(decodeString(80, 122, -29599)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (BrandSettingsLauncher.isSpecialBrand()) {
                        // tryOpenSettings reports whether a screen opened. On false, API 30+ first
                        // shows a long toast and then the app settings screen opens; older
                        // releases go straight to that screen.
                        if (!BrandSettingsLauncher.tryOpenSettings(GuideSettingActivity.this)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Toast.makeText(getApplicationContext(), decodeString(122, 135, -26944), Toast.LENGTH_LONG).show();
                            }
                            openAppSettings();
                        }
                    } else if (FeatureFlags.isVivoDevice()) {
                        // Code 123 is not handled in onActivityResult, so this launch is reflected
                        // only through autoStartSet in onStop.
                        if (!FeatureFlags.openVivoSettings(GuideSettingActivity.this ,123)) {
                            openAppSettings();
                        }
                    }
                    // Reached after any branch that does not throw, including when no device check
                    // matched and nothing opened; the flag stays unset when the catch runs.
                    autoStartSet = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    openAppSettings();
                }
            }

            // XOR-decodes a slice of STRING_DATA
            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRING_DATA[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        protectButton.setOnClickListener(new View.OnClickListener() {
            // Slices 0–24 and 24–81 give the package and class for setClassName; 81–98 is the
            // analytics event name.
            private static short[] STRING_DATA = {-32594, -32606, -32608, -32541, -32603, -32584, -32596, -32582, -32600,
                    -32604, -32541, -32578, -32588, -32578, -32583, -32600, -32608, -32608, -32596, -32605, -32596,
                    -32598, -32600, -32577, -27187, -27199, -27197, -27264, -27194, -27173, -27185, -27175, -27189,
                    -27193, -27264, -27171, -27177, -27171, -27174, -27189, -27197, -27197, -27185, -27200, -27185,
                    -27191, -27189, -27172, -27264, -27199, -27170, -27174, -27193, -27197, -27193, -27180, -27189,
                    -27264, -27170, -27172, -27199, -27187, -27189, -27171, -27171, -27264, -27138, -27172, -27199,
                    -27174, -27189, -27187, -27174, -27153, -27187, -27174, -27193, -27176, -27193, -27174, -27177,
                    -26440, -26459, -26447, -26457, -26443, -26439, -26481, -26464, -26462, -26433, -26460, -26443,
                    -26445, -26460, -26439, -26433, -26434};

            @Override
            public void onClick(View v) {
                try {
                    // A screen opens only on VendorSettingsLauncher devices; on others, the click
                    // just records the event.
                    if (VendorSettingsLauncher.isVendorDevice()) {
                        Intent intent = new Intent();
                        intent.setClassName(decodeString(0, 24, -32563), decodeString(24, 81, -27218));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    // The event is posted after the launch, so an exception from startActivity
                    // skips it.
                    UMPostUtils.INSTANCE.onEvent(getApplicationContext(), decodeString(81, 98, -26416));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This line sits outside the try, so every click raises the flag, even when the
                // launch failed or no screen opened; onStop then shows the button as complete.
                protectSet = true;
            }

            // XOR-decodes a slice of STRING_DATA
            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRING_DATA[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        notificationButton.setOnClickListener(new View.OnClickListener() {
            // Slice 0–95 is the flattened component for the older FeatureFlags path and 95–137 is
            // the API 26+ action. Slices 137–171 and 171–204 are the package and uid keys for API
            // 26+, while 204–215 and 215–222 are the keys used below it.
            private static short[] STRING_DATA = {-25534, -25522, -25524, -25585, -25536, -25521, -25531, -25517, -25522,
                    -25528, -25531, -25585, -25518, -25512, -25518, -25515, -25532, -25524, -25516, -25528, -25586,
                    -25534, -25522, -25524, -25585, -25513, -25528, -25513, -25522, -25585, -25518, -25512, -25518,
                    -25515, -25532, -25524, -25516, -25528, -25585, -25518, -25515, -25536, -25515, -25516, -25518,
                    -25533, -25536, -25517, -25585, -25521, -25522, -25515, -25528, -25529, -25528, -25534, -25536,
                    -25515, -25528, -25522, -25521, -25585, -25518, -25532, -25515, -25515, -25528, -25521, -25530,
                    -25518, -25585, -25486, -25515, -25536, -25515, -25516, -25518, -25533, -25536, -25517, -25486,
                    -25532, -25515, -25515, -25528, -25521, -25530, -25504, -25534, -25515, -25528, -25513, -25528,
                    -25515, -25512, -25913, -25912, -25918, -25900, -25911, -25905, -25918, -25976, -25899, -25917,
                    -25902, -25902, -25905, -25912, -25919, -25899, -25976, -25881, -25866, -25866, -25863, -25880,
                    -25879, -25870, -25873, -25888, -25873, -25883, -25881, -25870, -25873, -25879, -25880, -25863,
                    -25867, -25885, -25870, -25870, -25873, -25880, -25887, -25867, -24897, -24912, -24902, -24916,
                    -24911, -24905, -24902, -24848, -24914, -24916, -24911, -24920, -24905, -24902, -24901, -24916,
                    -24848, -24901, -24922, -24918, -24916, -24897, -24848, -24929, -24946, -24946, -24959, -24946,
                    -24929, -24931, -24939, -24929, -24935, -24933, -30798, -30787, -30793, -30815, -30788, -30790,
                    -30793, -30723, -30813, -30815, -30788, -30811, -30790, -30793, -30794, -30815, -30723, -30794,
                    -30805, -30809, -30815, -30798, -30723, -30832, -30821, -30830, -30819, -30819, -30826, -30817,
                    -30836, -30822, -30825, -25939, -25924, -25924, -25965, -25924, -25939, -25937, -25945, -25939,
                    -25941, -25943, -31976, -31991, -31991, -31962, -31988, -31984, -31971};

            @Override
            public void onClick(View v) {
                try {
                    // On FeatureFlags devices below API 26, plain startActivity is used, so no
                    // result returns and the button is not relabeled; the inner catch swallows a
                    // launch failure there.
                    if (FeatureFlags.isVivoDevice() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Intent intent = new Intent();
                        intent.setComponent(ComponentName.unflattenFromString(decodeString(0, 95, -25567)));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent();
                        // From API 26 the intent carries an action plus package-name and uid
                        // extras; below API 26 only the two extras, under different keys, are set,
                        // with no action or component.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
                            intent.setAction(decodeString(95, 137, -25946));
                            intent.putExtra(decodeString(137, 171, -24866), getPackageName());//包名
                            intent.putExtra(decodeString(171, 204, -30765), getApplicationInfo().uid);//应用的UID
                        } else {
                            intent.putExtra(decodeString(204, 215, -25908), getPackageName());
                            intent.putExtra(decodeString(215, 222, -31879), getApplicationInfo().uid);
                        }
                        // The screen is started for a result so onActivityResult can re-query
                        // areNotificationsEnabled under code 33; the outer catch sends any failure
                        // to openAppSettings without printing a stack trace.
                        startActivityForResult(intent, notificationRequestCode);
                    }
                } catch (Exception e) {
                    openAppSettings();
                }
            }

            // XOR-decodes a slice of STRING_DATA
            private static String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRING_DATA[start + index] ^ key);
                }
                return new String(chars);
            }
        });
        backstagePopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 44 brings the result back to onActivityResult, which relabels the button
                // only if isOpAllowed now returns true.
                RomPermissionChecker.openPermissionSettings(GuideSettingActivity.this, backstageRequestCode);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads on to onStop, which applies the raised flags, and to onDestroy,
                // which writes the preference.
                GuideSettingActivity.this.finish();
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 22, 44 and 33 are handled, and other codes fall through silently. resultCode
        // and data are ignored; each branch re-reads the live permission state instead.
        if (requestCode == floatWindowRequestCode) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The check is posted to titleText's handler with a 1000 ms delay instead
                        // of running at once. Below API 23 nothing happens here, because that path
                        // relies on floatWindowSet in onStop.
                        titleText.postDelayed(new Runnable() {
                            // Slice 0–34 is the service action and 34–48 is the toast text shown
                            // while the permission is still missing.
                            private static short[] STRING_DATA = {-23462, -23458, -23476, -23482, -23444, -23472,
                                    -23463, -23477, -23436, -23462, -23482, -23535, -23466, -23471, -23477, -23462,
                                    -23471, -23477, -23535, -23458, -23460, -23477, -23466, -23472, -23471, -23535,
                                    -23426, -23429, -23429, -23456, -23447, -23434, -23430, -23448, -10653, 10096,
                                    -11608, -88, -6127, 15365, 20012, -11072, -8715, -4576, -6897, -11892, -9138,
                                    -13385};

                            @Override
                            public void run() {
                                // When the permission is granted, the button is relabeled and
                                // FloatButton is started as a service with the decoded action;
                                // otherwise a short toast is shown and the label stays unchanged.
                                if (FloatWindowPermissionUtils.isPermissionGranted(getApplicationContext())) {
                                    floatWindowButton.setText(R.string.complete_set);
                                    Intent intent = new Intent(getApplicationContext(), FloatButton.class);
                                    startService(intent.setAction(decodeString(0, 34, -23489)));
                                } else {
                                    Toast.makeText(GuideSettingActivity.this, decodeString(34, 48, -20192), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // XOR-decodes a slice of STRING_DATA
                            private static String decodeString(int start, int end, int key) {
                                // Reads this Runnable's own array, so these slice ranges only make
                                // sense against it.
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (STRING_DATA[start + index] ^ key);
                                }
                                return new String(chars);
                            }
                        }, 1000);
                    }

        } else if (requestCode == backstageRequestCode) {
            // The button is relabeled only when RomPermissionChecker now allows the op; a denied
            // result leaves the text as it was.
            if (RomPermissionChecker.isOpAllowed(getApplicationContext())) {
                backstagePopButton.setText(R.string.complete_set);
            }
        }else if (requestCode == notificationRequestCode) {
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                notificationButton.setText(R.string.complete_set);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after the close button. The file name (slice 52–65, 13
        // chars) and the key (65–76, 11 chars) come from the activity's array, and the key is set
        // to false through EditorCompat.applyChanges.
        SharedPreferences preferences = getSharedPreferences(decodeString(52,65,-17972), MODE_PRIVATE);
        EditorCompat.applyChanges(preferences.edit().putBoolean(decodeString(65,76,-23730), false));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with onPause, so UMPostUtils sees each span during which this activity is in the
        // foreground.
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // onStop runs when a launched settings screen covers this activity, so flags raised by the
        // listeners become completed labels before the user returns. The float window flag counts
        // only below API 23; newer releases relabel through onActivityResult.
        if (floatWindowSet && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            floatWindowButton.setText(R.string.complete_set);
        }
        if (autoStartSet) {
            autoStartButton.setText(R.string.complete_set);
        }
        if (protectSet) {
            protectButton.setText(R.string.complete_set);
        }
    }

    /**
     * Fallback for the float window, auto-start and notification listeners, and for failed helper
     * launches. It opens a settings screen for this app with the action from slice 0–45 and
     * FLAG_ACTIVITY_NEW_TASK. startActivity is not guarded, so a launch failure propagates to the
     * caller.
     */
    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(decodeString(0,45,4015));
        String PACKAGE_URL_SCHEME = decodeString(45,52,2808);
        // Uri.fromParts with a null fragment gives "s:p" for scheme s (slice 45–52) and this app's
        // package name p.
        intent.setData(Uri.fromParts(PACKAGE_URL_SCHEME, getPackageName(), null));
        startActivity(intent);
    }

    // XOR-decodes a slice of STRING_DATA
    private static String decodeString(int start, int end, int key) {
        // This method reads the activity's STRING_DATA. The listeners and the delayed Runnable
        // each define a method of the same name over their own array, so a slice range only makes
        // sense with the array of the class that calls it.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRING_DATA[start + index] ^ key);
        }
        return new String(chars);
    }
}

/*
 * Builds the settings screen for a floating button: it inflates a list of setting rows, sends
 * their clicks to other activities or to the host's callback, and restores two seek bars and a
 * pair of radio buttons from shared preferences. The alpha bar talks to the FloatButton service
 * through intents and through its static instance, and a delayed Runnable on the shared handler
 * sends one more intent five seconds after the user lets go. The size bar edits the live button's
 * layout params when a drag ends. Both bars write their final value to preferences. Preference
 * names, keys, event ids and intent strings are built at run time by the XOR helpers.
 */
package com.calralix.easysoftkey.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.pelverix.body.AboutActivity;
import com.calralix.easysoftkey.activity.CommonProblemActivity;
import com.calralix.easysoftkey.activity.GuideSettingActivity;
import com.calralix.easysoftkey.view.FloatButton;
import com.calralix.easysoftkey.view.SettingItemView;

import app.popup.BrandChecker;
import app.popup.BrandSettingsLauncher;
import app.popup.FeatureFlags;
import app.popup.RomPermissionChecker;
import app.popup.VendorSettingsLauncher;

import app.settings.listeners.DisableFloatClickListener;
import app.settings.listeners.EnableFloatClickListener;

import app.util.DeviceUtils;
import app.util.EditorCompat;
import app.util.PrefsStore;

import java.util.List;

public class SettingFragment extends Fragment implements View.OnClickListener{
	/**
	 * Encoded characters for this class's strings; each call to $ picks a slice from start up to
	 * end and a key. The inner classes keep their own arrays and helpers, so an index range only
	 * means something against the array of the class that uses it.
	 */
	private static short[] $ = {-17685, -17687, -17670, -17678, -17688, -17666, -18140, -18136, -18117, -18142, -18132,
			-18115, -18061, -18074, -18074, -18131, -18132, -18115, -18136, -18144, -18139, -18118, -18058, -18144,
			-18131, -18060, -28552, -28553, -28547, -28565, -28554, -28560, -28547, -28617, -28560, -28553, -28563,
			-28548, -28553, -28563, -28617, -28552, -28550, -28563, -28560, -28554, -28553, -28617, -28593, -28592,
			-28580, -28594, -29368, -29340, -29314, -29337, -29329, -29339, -29396, -29313, -29397, -29337, -29334,
			-29314, -29339, -29336, -29341, -29397, -29313, -29341, -29330, -29397, -29338, -29334, -29319, -29344,
			-29330, -29313, -29397, -29398, -28697, -28687, -28704, -28704, -28675, -28678, -28685, -28697, -28725,
			-28686, -28675, -28698, -28697, -28704, -28725, -28681, -28680, -28675, -28681, -28673, -30607, -30602,
			-30618, -27120, -27129, -27116, -27125, -27129, -27115, -16258, -16267, -16266, -16261, -16264, -16267,
			-16314, -16262, -16266, -16265, -16257, -16272, -16258, -8642, -8641, -8663, -8655, -8658, -8651, -8662,
			-8699, -8651, -8652, -8650, -8669, -22819, -12286, -12280, -12261, -30388, -12167, -12165, -12167, -12161,
			-12165, -12168, -12163, -12161, -12165, -12162, -31812, -12186, -12167, -12278, -9093, -9103, -9102, -9092,
			-9111, -9150, -9092, -9103, -9107, -9099, -9092};

    public View rootView;
    public SettingItemView aboutItem;//关于
    public SettingItemView commonProblemItem;//常见问题
    public SettingItemView rateItem;//给个好评
    public SettingItemView versionUpdateItem;
    public SettingItemView mainPanelSettingItem;
    public SettingItemView idoBoxItem;	//ido魔盒
    /**
     * Set in onAttach from the host activity; the main-panel row forwards its click here.
     */
    public MainPanelSettingCallback callback;
    public View splitView;
    public SeekBar alphaSeekBar;
    public SeekBar sizeSeekBar;
    public RadioButton showAllAppButton;
    public RadioButton showDesktopOnlyButton;
    public SettingItemView initialSettingsItem;
    
    /**
     * Cached in onCreate and used by every listener and click handler for context, services and
     * preferences.
     */
    public FragmentActivity activity;
    public final FloatAlphaListener alphaListener = new FloatAlphaListener();
    public final FloatSizeListener sizeListener = new FloatSizeListener();
    /**
     * Bound to the looper of the thread that constructs the fragment, so resetTask runs there.
     */
    public final Handler handler = new Handler();
    /**
     * One shared instance, so removeCallbacks in the alpha listener cancels the exact Runnable
     * that postDelayed scheduled.
     */
    public final FloatServiceResetTask resetTask = new FloatServiceResetTask();
    /**
     * Written by the size listener when a drag starts and read when it stops; null means there is
     * no live button to resize.
     */
    public LinearLayout.LayoutParams floatLayoutParams;

    /**
     * The host activity must implement this; onAttach casts to it and throws ClassCastException
     * otherwise.
     */
    public interface MainPanelSettingCallback {
    	public void onMainPanelSettingClick();
    }
    
    /**
     * Resizes the live button only when a drag ends and then stores the size; progress events
     * during the drag do nothing.
     */
    private final class FloatSizeListener implements SeekBar.OnSeekBarChangeListener {
		private final short[] $ = {-11520, -11494, -11511, -11498, -11476, -11517, -11492, -11494, -11491, -11513,
				-11326, -11319, -11318, -11321, -11324, -11319, -11270, -11322, -11318, -11317, -11325, -11316, -11326,
				-2, -12, -9, -7, -20, -57, -21, -5, -7, -12, -3};

		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
			// The params captured here are what onStopTrackingTouch edits, so a stop must always
			// follow a start. With no button service running there are none, and only the size is
			// stored; the service reads it when it starts.
			floatLayoutParams = FloatButton.instance == null ? null : (LinearLayout.LayoutParams) FloatButton.instance.imageView.getLayoutParams();
			
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			// Width and height both take the progress, so the button stays square; progress is in
			// pixels because the bar's max comes from dpToPx(80).
			if (floatLayoutParams != null) {
				floatLayoutParams.width = seekBar.getProgress();
				floatLayoutParams.height = seekBar.getProgress();
				if(FloatButton.instance.floatView!=null){
					FloatButton.instance.floatView.setLayoutParams(floatLayoutParams);
				}
			}
			UMPostUtils.INSTANCE.onEvent(activity.getApplicationContext(), $(0, 10, -11405));
			int progress = seekBar.getProgress();
			// Saved as an int under a decoded file and key; onCreateView restores the bar through
			// PrefsStore.getButtonSize rather than reading this key directly.
			EditorCompat.applyChanges(activity.getSharedPreferences($(10, 23, -11355), Context.MODE_PRIVATE).edit().putInt($(23, 34, -104), progress));
		}

		//解码字符串
		private String $(int start, int end, int key) {
			// Each output char is the stored short XORed with key and cast to char, so a slice
			// from start to end yields end - start characters.
			char[] chars = new char[end - start];
			for (int index = 0; index < end - start; index++) {
				chars[index] = (char) ($[start + index] ^ key);
			}
			return new String(chars);
		}
    }

	/**
	 * Changes the live button's opacity while dragging and schedules the reset intent once the
	 * drag ends.
	 */
	private final class FloatAlphaListener implements SeekBar.OnSeekBarChangeListener {
		private final short[] $ = {5263, 5259, 5273, 5267, 5305, 5253, 5260, 5278, 5281, 5263, 5267, 5316, 5251, 5252,
				5278, 5263, 5252, 5278, 5316, 5259, 5257, 5278, 5251, 5253, 5252, 5316, 5289, 5282, 5291, 5293, 5295,
				5301, 5292, 5286, 5285, 5291, 5310, 5301, 5288, 5293, 5301, 5306, 5304, 5295, 5305, 5305, -1775, -1778,
				-1761, -1763, -1769, -1782, -1785, -1759, -1778, -1775, -1769, -1776, -1782, -11433, -11428, -11425,
				-11438, -11439, -11428, -11409, -11437, -11425, -11426, -11434, -11431, -11433, -4933, -4943, -4942,
				-4932, -4951, -4990, -4932, -4943, -4947, -4939, -4932};

		@SuppressLint("NewApi")
		@Override 
		public final void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			// Any progress change cancels a pending reset, so it fires only five seconds after the
			// last release.
			handler.removeCallbacks(resetTask);
    		// Starts the service when no instance exists; the instance can still be null right
    		// after this call, which the check below guards.
    		if(FloatButton.instance==null){
        		activity.startService(new Intent(activity.getApplicationContext(),FloatButton.class));
        	}
			//取到0~1之间的值
			float alpha = ((float) progress) / 100;
			if (FloatButton.instance!=null) {
				if(FloatButton.instance.imageView!=null){
					FloatButton.instance.imageView.setAlpha(alpha);
				}
			}
		}
		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
			// Sends the service a decoded action as the drag begins.
			activity.startService(new Intent(activity,FloatButton.class).setAction($(0, 46, 5354)));
		}
		@Override 
		public final void onStopTrackingTouch(SeekBar seekBar) {
			UMPostUtils.INSTANCE.onEvent(activity.getApplicationContext(), $(46, 59, -1666));
			// 5 * 1000 ms; resetTask then sends its own action to the service.
			handler.postDelayed(resetTask, 5 * 1000);
			// Stored as the raw progress from 0 to 100, not the 0 to 1 alpha; onCreateView reads
			// it back with a default of 100.
			float progress = seekBar.getProgress();
			EditorCompat.applyChanges(activity.getSharedPreferences($(59, 72, -11472), Context.MODE_PRIVATE).edit().putFloat($(72, 83, -4899), progress));
		}

		//解码字符串
		private String $(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int index = 0; index < end - start; index++) {
				chars[index] = (char) ($[start + index] ^ key);
			}
			return new String(chars);
		}
	}
    /**
     * 使用Handler处理
     * 用户停止改变5s钟后，重新向悬浮球服务发送指令
     */
    private final class FloatServiceResetTask implements Runnable {
		private final short[] $ = {-26533, -26529, -26547, -26553, -26515, -26543, -26536, -26550, -26507, -26533,
				-26553, -26608, -26537, -26544, -26550, -26533, -26544, -26550, -26608, -26529, -26531, -26550, -26537,
				-26543, -26544, -26608, -26499, -26506, -26497, -26503, -26501, -26527, -26504, -26510, -26511, -26497,
				-26518, -26527, -26500, -26503, -26527, -26512, -26511, -26509, -26511, -26497, -26510};

		@Override
		public final void run() {
			// startService delivers the intent to the service's onStartCommand whether or not the
			// service is already running.
			activity.startService(new Intent(activity,FloatButton.class).setAction($(0, 47, -26562)));
		}

		//解码字符串
		private String $(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int index = 0; index < end - start; index++) {
				chars[index] = (char) ($[start + index] ^ key);
			}
			return new String(chars);
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Uses the deprecated Activity overload; the cast requires the host to implement
		// MainPanelSettingCallback.
		callback = (MainPanelSettingCallback) activity;
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every listener below reads this field, so they rely on onCreate having run before any
		// view event.
		activity = getActivity();
	}
	@SuppressWarnings("deprecation")
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.main_setting, container, false);
		//初始化UI
		RadioGroup whenShowGroup = rootView.findViewById(R.id.when_show_rel);
		// The group is hidden, yet its two radio buttons are still found and wired below.
		whenShowGroup.setVisibility(View.GONE);
        commonProblemItem = rootView.findViewById(R.id.common_problem);
		commonProblemItem.setTitleRes(R.string.common_problem);
		commonProblemItem.setIconSeleted(R.drawable.advance_key);
		commonProblemItem.setOnClickListener(this);
		
		
		mainPanelSettingItem = rootView.findViewById(R.id.main_panel_setting);
		mainPanelSettingItem.setTitleRes(R.string.float_panel_setting);
		mainPanelSettingItem.setIconSeleted(R.drawable.advance_key);
		mainPanelSettingItem.setOnClickListener(this);
		
		aboutItem = rootView.findViewById(R.id.about);
		aboutItem.setTitleRes(R.string.about);
		aboutItem.setIconSeleted(R.drawable.advance_key);
		aboutItem.setOnClickListener(this);

		idoBoxItem = rootView.findViewById(R.id.ido_box);
		splitView = rootView.findViewById(R.id.split9);
		idoBoxItem.setTitleRes(R.string.ido_box_duoduo);
		idoBoxItem.setIconSeleted(R.drawable.advance_key);
		idoBoxItem.setOnClickListener(this);
		idoBoxItem.setVisibility(View.GONE);
		// The ido box row and its divider are set up but kept hidden.
		splitView.setVisibility(View.GONE);
		
		initialSettingsItem = rootView.findViewById(R.id.initial_settings);
		initialSettingsItem.setTitleRes(R.string.initialtext);
		initialSettingsItem.setIconSeleted(R.drawable.advance_key);
		initialSettingsItem.setOnClickListener(this);
		
		versionUpdateItem = rootView.findViewById(R.id.version_update);
		String updateStr = activity.getString(R.string.version_update);
		String version = "";
		Context context = activity;
		// Scans all installed packages for this app's own package name to read its versionName; if
		// nothing matches or the call throws, the version summary stays blank.
		try
        {
            List<PackageInfo> pis = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < pis.size(); i++)
            {
                PackageInfo pi = pis.get(i);
                if (pi.packageName.equals(context.getPackageName()))
                {
                    version = pi.versionName;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        versionUpdateItem.setTitleAndSummary(updateStr, version);
		versionUpdateItem.setIconSeleted(R.drawable.advance_key);
		versionUpdateItem.setOnClickListener(this);
		
		rateItem = rootView.findViewById(R.id.rate_in_the_appstore);
		rateItem.setTitleRes(R.string.rate_in_the_appstore);
		rateItem.setIconSeleted(R.drawable.advance_key);
		rateItem.setOnClickListener(this);
		
		showAllAppButton = rootView.findViewById(R.id.show_all_app);
		showDesktopOnlyButton = rootView.findViewById(R.id.show_desktop_only);
		
		String prefsName = $(109, 122, -16359);
		// Defaults to false, so a missing entry checks the show-all button.
		boolean isDesktopOnly = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean($(122, 134, -8614), false);
		if (isDesktopOnly) {
			showDesktopOnlyButton.setChecked(true);
		} else {
			showAllAppButton.setChecked(true);
		}
		showAllAppButton.setOnClickListener(new DisableFloatClickListener(this));
		showDesktopOnlyButton.setOnClickListener(new EnableFloatClickListener(this));
		
		// Any of the first three checks shows the row; otherwise it is shown only for the special
		// brand or the feature flag on API levels above LOLLIPOP_MR1. If neither branch runs, the
		// visibility from the layout stays.
		if(RomPermissionChecker.isCustomRom() || VendorSettingsLauncher.isVendorDevice() || BrandChecker.isBrandMatch()){
			initialSettingsItem.setVisibility(View.VISIBLE);
		}else if((BrandSettingsLauncher.isSpecialBrand() || FeatureFlags.isEnabled())&&(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)){
			initialSettingsItem.setVisibility(View.VISIBLE);
		}
		SettingItemView caseNumberItem = rootView.findViewById(R.id.case_number);
		caseNumberItem.setTitleAndSummary(getString(R.string.case_number), $(134, 153, -12213));
		
		alphaSeekBar = rootView.findViewById(R.id.float_alpha_seekBar);
		sizeSeekBar =  rootView.findViewById(R.id.float_size_seekbar);
		
		// Listeners are set before saved values are restored, so setProgress can already call
		// onProgressChanged; for the alpha bar that may start the FloatButton service and cancel a
		// pending reset.
		alphaSeekBar.setOnSeekBarChangeListener(alphaListener);
		sizeSeekBar.setOnSeekBarChangeListener(sizeListener);
		alphaSeekBar.setMax(100);
		// A saved 50.0 becomes progress 50; with no saved value the bar starts full at 100.
		int alphaProgress = (int)activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getFloat($(153, 164, -9187), 100.0F);
		alphaSeekBar.setProgress(alphaProgress);
		// The max must be set before setProgress, or a saved size above the default max of 100
		// would be clamped.
		sizeSeekBar.setMax(DeviceUtils.dpToPx(activity, 80.0F));
		int sizeProgress = PrefsStore.getButtonSize(activity);
		sizeSeekBar.setProgress(sizeProgress);
 		return rootView;
    }

	@Override
	public final void onClick(View v) {
		// Each row logs an analytics event before opening its screen, except the main panel row,
		// which only notifies the host.
		switch (v.getId()) {
		case R.id.main_panel_setting:
			callback.onMainPanelSettingClick();
			return;
		case R.id.initial_settings:
			UMPostUtils.INSTANCE.onEvent(activity.getApplicationContext(), $(80, 100, -28780));
			startActivity(new Intent(activity,GuideSettingActivity.class));
			return;
		case R.id.common_problem:
			UMPostUtils.INSTANCE.onEvent(activity.getApplicationContext(), $(100, 103, -30665));
			startActivity(new Intent(activity,CommonProblemActivity.class));
			return;
		case R.id.about://关于
			UMPostUtils.INSTANCE.onEvent(activity.getApplicationContext(), $(103, 109, -27038));
			startActivity(new Intent(activity,AboutActivity.class));
			return;
		case R.id.rate_in_the_appstore:
			UMPostUtils.INSTANCE.onEvent(activity.getApplicationContext(), $(0, 6, -17765));
			Context context = activity;
			String myAppPkgName = context.getPackageName();
			// The URI is a decoded prefix followed by this app's package name, sent with a decoded
			// intent action.
			Uri uri = Uri.parse($(6, 26, -18103) + myAppPkgName);
			Intent intent = new Intent($(26, 52, -28647), uri);
			try {
				// Fails if no installed app handles the intent. A short toast is shown instead.
				context.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(context, $(52, 80, -29429), Toast.LENGTH_SHORT).show();
			}
			return;
		default:
			return;
		}
	}

	//解码字符串
	private static String $(int start, int end, int key) {
		// Same XOR scheme as the inner helpers, but over the static array shared by the fragment's
		// own methods.
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) ($[start + index] ^ key);
		}
		return new String(chars);
	}
}

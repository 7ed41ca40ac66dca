/*
 * Builds the ringer panel of the floating window: three ringer-mode buttons, minus and plus
 * buttons, and a seek bar bound to the ring stream volume. The two-argument constructor inflates
 * the layout, routes every clickable child to onClick and sets the bar to the current ring volume.
 * onFinishInflate then applies the theme and registers a receiver that re-themes or re-reads the
 * volume on two broadcast actions. Every ringer or volume click first passes ensureDndAccess, and
 * updateTheme picks white or dark assets from the saved theme name and highlights the icon for the
 * current ringer mode.
 */
package com.calralix.easysoftkey.view;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.activity.GuideActivity;
import app.util.PrefsStore;

/**
 * 
 *  音量调节
 * 
 */
public class VolumeSwitch extends LinearLayout implements
		android.view.View.OnClickListener {

	/**
	 * Bound to the looper of the thread that builds the view; ensureDndAccess uses it to delay
	 * starting the guide screen.
	 */
	public final Handler handler = new Handler();
	// 上下文
	public Context context;

	/**
	 * Set in the two-argument constructor; every volume and ringer read or write in this class
	 * goes through it.
	 */
	public AudioManager audioManager;
	// 声音弹窗中三个声音模式的图标控制
	public ImageView ringerNormalImage, ringerSilentImage,
			ringerVibrationImage, minusImage, plusImage;
	/**
	 * Labels under the three mode icons; updateTheme always recolours all three together.
	 */
	public TextView ringerNormalText, ringerSilentText, ringerVibrationText;
	// 当前被激活的popwindow中的箭头
	public ImageButton arrowHolder;
	// 音量调节的seekbar
	public SeekBar volumeSeekBar;
	// 当前音量
	public int currentVolume;
	// 音量变化receiver
	public VolumeChangeReceiver receiver;
	// 音量变化intentFilter
	public IntentFilter intentFilter;

	/**
	 * Stays null until setOnArrowDownClickListener is called, and while null an arrow click does
	 * nothing.
	 */
	public OnArrowDownClickListener arrowDownListener;

	/**
	 * Only calls super and sets no fields, while the methods below read context, audioManager and
	 * the child views that the two-argument constructor sets.
	 */
	public VolumeSwitch(Context context) {
		super(context);
	}

	public VolumeSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(decodeString(0, 5, 515));

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// With attachToRoot true the layout's children are added to this LinearLayout and the call
		// returns this view, so root.findViewById and this.findViewById search the same children.
		View root = layoutInflater.inflate(R.layout.volume, this, true);

		RelativeLayout ringerNormalImageButton = (RelativeLayout) root.findViewById(R.id.ringer_normal_imagebutton);
		RelativeLayout ringerSilentImageButton = (RelativeLayout) root.findViewById(R.id.ringer_silent_imagebutton);
		RelativeLayout ringerVibrationImagebutton = (RelativeLayout) root.findViewById(R.id.ringer_vibration_imagebutton);
		ringerNormalImage = (ImageView) root.findViewById(R.id.ringer_normal_image);
		ringerSilentImage = (ImageView) root.findViewById(R.id.ringer_silent_image);
		ringerVibrationImage = (ImageView) root.findViewById(R.id.ringer_vibration_image);
		minusImage = (ImageView) root.findViewById(R.id.minus);
		plusImage = (ImageView) root.findViewById(R.id.plus_sign);
		ringerNormalText = (TextView) this.findViewById(R.id.ringer_normal_text);
		ringerSilentText = (TextView) this.findViewById(R.id.ringer_silent_text);
		ringerVibrationText = (TextView) this.findViewById(R.id.ringer_vibration_text);

		// 获取其中的箭头，为箭头添加点击监听
		arrowHolder = (ImageButton) root.findViewById(R.id.arrow_holder);
		arrowHolder.setOnClickListener(this);

		// 添加点击监听
		ringerNormalImageButton.setOnClickListener(this);
		ringerSilentImageButton.setOnClickListener(this);
		ringerVibrationImagebutton.setOnClickListener(this);
		minusImage.setOnClickListener(this);
		plusImage.setOnClickListener(this);
		// 获取音量调节的seekbar
		volumeSeekBar = (SeekBar) root.findViewById(R.id.volume_seekBar);
		// Attached before setProgress below, so the initial setProgress arrives with fromUser
		// false and writes nothing back to the system. On a user drag the listener sets the ring
		// volume to the progress, with FLAG_SHOW_UI.
		volumeSeekBar.setOnSeekBarChangeListener(seekListener);
		// 获得铃声最大音量
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		// Field initializers run before the constructor body, so seekListener, declared further
		// down, is already set when it is attached above. The bar runs from 0 to the ring stream's
		// max in one step per volume level: with a max of 7 and a ring volume of 5, the thumb sits
		// at 5 of 7.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(currentVolume);
	}

	/**
	 * Android 7.0以上需要处理勿扰模式*/
	public final boolean ensureDndAccess() {
		// Returns false only on API 24 and above when nm.isNotificationPolicyAccessGranted() is
		// false. In that case it hides the floating window, opens a settings screen, and starts the
		// guide 300 ms later. Callers must return without changing the ringer when it is false.
		NotificationManager nm = (NotificationManager)
				context.getSystemService(decodeString(5, 17, 4544));
		// Android 7.0了 搞个勿扰模式
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			if (!nm.isNotificationPolicyAccessGranted()) {
				FloatWindow.getInstance(context).hide();
				// FLAG_ACTIVITY_NEW_TASK is needed because context is not necessarily an Activity,
				// and starting an activity from any other context requires that flag.
				Intent intent = new Intent(decodeString(17, 69, 1048));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// The guide is posted to run after the settings screen has been launched, and it
				// still runs even though this method has already returned false.
				handler.postDelayed(new Runnable() {
					// The anonymous Runnable has its own table and decodeString, which hides the
					// outer one, so the call in run() reads these four values.
					private static short[] encodedChars = { -21617, -21627, -21624, -21618 };

					@Override
					public void run() {
						Intent intent = new Intent(context, GuideActivity.class);
						intent.putExtra(decodeString(0, 4, -21527), 1);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

					private static String decodeString(int start, int end, int key) {
						char[] ret = new char[end - start];
						for (int i = 0; i < end - start; i++) {
							ret[i] = (char) (encodedChars[start + i] ^ key);
						}
						return new String(ret);
					}
				}, 300);
				return false;
			}
		}
		return true;
	}

	/**
	 * Its own table and decodeString hide the outer ones, so the two actions it compares come from
	 * this nested table.
	 */
	public final class VolumeChangeReceiver extends BroadcastReceiver {
		private static short[] encodedChars = { 21593, 21590, 21596, 21578, 21591, 21585, 21596, 21526, 21589, 21597,
				21596, 21585, 21593, 21526, 21610, 21617, 21622, 21631, 21629, 21610, 21607, 21621, 21623, 21628, 21629,
				21607, 21627, 21616, 21625, 21622, 21631, 21629, 21628, 29226, 29221, 29231, 29241, 29220, 29218, 29231,
				29285, 29222, 29230, 29231, 29218, 29226, 29285, 29213, 29188, 29191, 29214, 29190, 29198, 29204, 29192,
				29187, 29194, 29189, 29196, 29198, 29199, 29204, 29194, 29192, 29215, 29186, 29188, 29189 };

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The two checks are separate ifs, not an else-if chain: the first action only
			// re-themes, and the second re-reads the ring volume onto the bar. That setProgress is
			// not from the user, so seekListener writes nothing back to the system.
			if (decodeString(0, 33, 21560).equals(action)) {
				updateTheme();
			}
			if (decodeString(33, 68, 29259).equals(action)) {
				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
				volumeSeekBar.setProgress(currentVolume);
			}
		}

		private static String decodeString(int start, int end, int key) {
			char[] ret = new char[end - start];
			for (int i = 0; i < end - start; i++) {
				ret[i] = (char) (encodedChars[start + i] ^ key);
			}
			return new String(ret);
		}
	}

	public void setOnArrowDownClickListener(OnArrowDownClickListener listener) {
		arrowDownListener = listener;
	}

	@Override
	public final void onFinishInflate() {
		// When this view is inflated from XML, this runs after the two-argument constructor, so
		// the child fields updateTheme touches are already set.
		super.onFinishInflate();
		// 根据主题变化图标
		updateTheme();
		// Registered after the theme is applied, once the children exist. From then on, outside
		// changes keep the bar and icons in step, until FloatWindow's rebuild drops the old panel
		// and unregisters it.
		receiver = new VolumeChangeReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction(decodeString(124, 157, -28528));
		intentFilter.addAction(decodeString(157, 192, -25599));
		context.registerReceiver(receiver, intentFilter);
	}

	// 声音调节监听器
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		// 停止触摸时不操作
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
		// 开始触摸时不操作
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// 进度发生改变时调用
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// 判断是否用户发生的改变
			if (fromUser) {
				// 获得现在的最新音量
				currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
				// 把新音量设置给系统
				audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, AudioManager.FLAG_SHOW_UI);
			}
		}
	};

	@Override
	public final void onClick(View view) {
		int currentId = view.getId();
		switch (currentId) {
		// Normal mode reads the ring volume back after the mode change, rather than keeping the
		// old one, and shows it on the bar before updateTheme moves the highlight.
		case R.id.ringer_normal_imagebutton:
			if (!ensureDndAccess()) {
				return;
			}
			UMPostUtils.INSTANCE.onEvent(context.getApplicationContext(), decodeString(120, 124, -16706));
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			// 重置音量
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			volumeSeekBar.setProgress(currentVolume);
			updateTheme();
			break;
		// Silent and vibrate zero the bar before changing the mode. A setProgress from code is not
		// a user change, so seekListener leaves the stream volume alone and only the ringer mode
		// changes.
		case R.id.ringer_silent_imagebutton:
			UMPostUtils.INSTANCE.onEvent(context.getApplicationContext(), decodeString(116, 120, -28824));
			if (!ensureDndAccess()) {
				return;
			}
			volumeSeekBar.setProgress(0);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			updateTheme();
			break;
		case R.id.ringer_vibration_imagebutton:
			UMPostUtils.INSTANCE.onEvent(context.getApplicationContext(), decodeString(107, 116, -26445));
			if (!ensureDndAccess()) {
				return;
			}
			volumeSeekBar.setProgress(0);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			updateTheme();
			break;
		// Minus and plus move the ring stream by one step with the system volume UI shown. This
		// branch does not touch the bar; VolumeChangeReceiver's second action re-reads the volume
		// onto it.
		case R.id.minus:
			if (!ensureDndAccess()) {
				return;
			}
			audioManager.adjustStreamVolume(AudioManager.STREAM_RING,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case R.id.plus_sign:
			if (!ensureDndAccess()) {
				return;
			}
			audioManager.adjustStreamVolume(AudioManager.STREAM_RING,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		// The arrow is forwarded to the listener that was set, such as VolumeArrowListener, which
		// swaps this panel for the pager.
		case R.id.arrow_holder:
			if (arrowDownListener != null) {
				arrowDownListener.onArrowDown();
			}
			break;
		default:
			break;
		}
	}

	// UI适配
	public final void updateTheme() {
		// The ringer mode is read once, so all three icon highlights below come from the same
		// reading.
		int ringMode = audioManager.getRingerMode();
		String savedName = PrefsStore.getThemeName(context);
		// Either of the two names also returned by darkTextSkins selects the white-asset branch,
		// and any other name, null included, falls to the else branch.
		if (decodeString(69, 80, 9023).equals(savedName) || decodeString(80, 91, 3028).equals(PrefsStore.getThemeName(context))) {
			//主题匹配成功
			volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_progress_white));
			volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.thumb_dn_nomal_white));
			minusImage.setImageResource(R.drawable.minus_white);
			plusImage.setImageResource(R.drawable.plus_sign_white);
			arrowHolder.setImageResource(R.drawable.arrow_down_black);
			int color = Color.parseColor(decodeString(98, 107, 8621));
			ringerNormalText.setTextColor(color);
			ringerSilentText.setTextColor(color);
			ringerVibrationText.setTextColor(color);
			// Only the icon for the current mode gets its pressed drawable, and an unrecognised
			// mode leaves all three icons as they were.
			switch (ringMode) {
			case AudioManager.RINGER_MODE_SILENT:
				ringerNormalImage.setImageResource(R.drawable.ringer_normal_white);
				ringerVibrationImage.setImageResource(R.drawable.ringer_vibration_white);
				ringerSilentImage.setImageResource(R.drawable.ringer_silent_pressed_white);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				ringerNormalImage.setImageResource(R.drawable.ringer_normal_white);
				ringerVibrationImage.setImageResource(R.drawable.ringer_vibration_pressed_white);
				ringerSilentImage.setImageResource(R.drawable.ringer_silent_white);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				ringerNormalImage.setImageResource(R.drawable.ringer_normal_pressed_white);
				ringerVibrationImage.setImageResource(R.drawable.ringer_vibration_white);
				ringerSilentImage.setImageResource(R.drawable.ringer_silent_white);
				break;
			default:
				break;
			}
		} else {
			//其余为黑色主题
			volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_progress_blace));
			volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.thumb_dn_nomal));
			minusImage.setImageResource(R.drawable.minus);
			plusImage.setImageResource(R.drawable.plus_sign);
			// The arrow takes the opposite colour to the rest of the branch: arrow_down_white
			// here, arrow_down_black in the white-asset branch.
			arrowHolder.setImageResource(R.drawable.arrow_down_white);
			int color = Color.parseColor(decodeString(91, 98, 8454));
			ringerNormalText.setTextColor(color);
			ringerSilentText.setTextColor(color);
			ringerVibrationText.setTextColor(color);
			switch (ringMode) {
			case AudioManager.RINGER_MODE_SILENT:
				ringerNormalImage.setImageResource(R.drawable.ringer_normal);
				ringerVibrationImage.setImageResource(R.drawable.ringer_vibration);
				ringerSilentImage.setImageResource(R.drawable.ringer_silent_pressed);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				ringerNormalImage.setImageResource(R.drawable.ringer_normal);
				ringerVibrationImage.setImageResource(R.drawable.ringer_vibration_pressed);
				ringerSilentImage.setImageResource(R.drawable.ringer_silent);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				ringerNormalImage.setImageResource(R.drawable.ringer_normal_pressed);
				ringerVibrationImage.setImageResource(R.drawable.ringer_vibration);
				ringerSilentImage.setImageResource(R.drawable.ringer_silent);
				break;
			default:
				break;
			}
		}
	}

	/** The two theme names whose panel takes the white-theme assets and the dark ringer text. */
	public static String[] darkTextSkins() {
		// Each call returns a new array built from the same two decodes updateTheme compares
		// against, so changing the returned array cannot alter what updateTheme matches.
		return new String[]{decodeString(69, 80, 9023), decodeString(80, 91, 3028)};
	}

	/**
	 * Same XOR scheme as the nested decoders but over this class's table, where each start and end
	 * pair picks a slice; for example, (0, 5) reads the first five shorts.
	 */
	private static String decodeString(int start, int end, int key) {
		char[] ret = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			ret[i] = (char) (encodedChars[start + i] ^ key);
		}
		return new String(ret);
	}

	/**
	 * Read by every decodeString call in VolumeSwitch except those inside the nested receiver and
	 * the Runnable, which have their own tables.
	 */
	private static short[] encodedChars = { 610, 630, 615, 618, 620, 4526, 4527, 4532, 4521, 4518, 4521, 4515, 4513,
			4532, 4521, 4527, 4526, 1145, 1142, 1148, 1130, 1143, 1137, 1148, 1078, 1131, 1149, 1132, 1132, 1137, 1142,
			1151, 1131, 1078, 1110, 1111, 1100, 1105, 1118, 1105, 1115, 1113, 1100, 1105, 1111, 1110, 1095, 1096, 1111,
			1108, 1105, 1115, 1089, 1095, 1113, 1115, 1115, 1117, 1099, 1099, 1095, 1099, 1117, 1100, 1100, 1105, 1110,
			1119, 1099, 9035, 9047, 9050, 9042, 9050, 9056, 9032, 9047, 9046, 9035, 9050, 2976, 3004, 2993, 3001, 2993,
			2955, 3000, 2993, 3001, 3003, 3002, 8485, 8544, 8544, 8544, 8544, 8544, 8544, 8590, 8603, 8603, 8605, 8605,
			8605, 8605, 8605, 8605, -26427, -26406, -26415, -26431, -26414, -26425, -26406, -26404, -26403, -28923,
			-28899, -28900, -28915, -16692, -16681, -16688, -16679, -28431, -28418, -28428, -28446, -28417, -28423,
			-28428, -28482, -28419, -28427, -28428, -28423, -28431, -28482, -28478, -28455, -28450, -28457, -28459,
			-28478, -28465, -28451, -28449, -28460, -28459, -28465, -28461, -28456, -28463, -28450, -28457, -28459,
			-28460, -25504, -25489, -25499, -25485, -25490, -25496, -25499, -25553, -25492, -25500, -25499, -25496,
			-25504, -25553, -25513, -25522, -25523, -25516, -25524, -25532, -25506, -25534, -25527, -25536, -25521,
			-25530, -25532, -25531, -25506, -25536, -25534, -25515, -25528, -25522, -25521 };
}

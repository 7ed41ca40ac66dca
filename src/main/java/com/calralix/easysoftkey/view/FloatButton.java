/*
 * A background service that keeps a small image button floating over other apps through the window
 * manager. onCreate builds the view and its window parameters from stored preferences, then show()
 * reads the screen bounds, picks the image through applyStyle and posts a message whose handler
 * attaches the view once overlay permission allows it. The four slide tasks share posX/posY, the
 * grab offsets, maxX/maxY and stepSize; each reposts itself on the same handler until it reaches
 * an edge, then saves the position unless in landscape. onStartCommand dispatches on the intent
 * action to detach, show, enlarge, restyle or start and stop the timer, and onDestroy undoes the
 * attach and the timer.
 */
package com.calralix.easysoftkey.view;

import android.animation.ObjectAnimator;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.fragment.HeadFragment;

import app.popup.FeatureFlags;
import app.popup.RomPermissionChecker;
import app.util.DeviceUtils;
import app.util.FloatWindowPermissionUtils;
import app.util.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;

public class FloatButton extends Service {
	public Context context;
	/**
	 * Set by the first constructed instance only; a later constructor call leaves it pointing at
	 * the first one.
	 */
	public static FloatButton instance;
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean running = false;
	public static long lastTapTime = 0;
	/**
	 * True while floatView is added to the window manager; every addView and removeView here
	 * checks it first so the view is never added twice or removed while absent.
	 */
	public boolean attached = false;

	public FloatButton() {
		super();
		if (instance == null) {
			instance = this;
		}
	}

	public WindowManager windowManager = null;
	public WindowManager.LayoutParams layoutParams = null;
	public View floatView;
	public ImageView imageView;
	public GestureDetector gestureDetector;

	/**
	 * Every string this class uses is held here as a run of shorts; decode turns a slice of them
	 * back into text with a per-string key.
	 */
	private static short[] decodeKeys = new short[] { 8463, 8463, 8463, 8463, 8507, 8507, 8466, 8466, 8510, 8510, 8475,
			8475, 3575, 3563, 3558, 3566, 3558, 3548, 3572, 3563, 3562, 3575, 3558, 8961, 8989, 8976, 8984, 8976, 9002,
			8977, 8976, 8979, 8980, 8960, 8985, 8961, 9443, 9471, 9458, 9466, 9458, 9416, 9444, 9440, 9458, 9458, 9443,
			9444, 4138, 4150, 4155, 4147, 4155, 4097, 4157, 4146, 4145, 4136, 4155, 4140, 6763, 6775, 6778, 6770, 6778,
			6720, 6771, 6778, 6770, 6768, 6769, 2157, 2161, 2172, 2164, 2172, 2118, 2153, 2165, 2168, 2167, 2172, 2157,
			1561, 1541, 1544, 1536, 1544, 1586, 1540, 1550, 1544, 1586, 1550, 1567, 1544, 1548, 1536, 8336, 8332, 8321,
			8329, 8321, 8379, 8327, 8332, 8342, 8333, 8343, 8336, 8329, 8325, 8343, 8483, 8511, 8498, 8506, 8498, 8456,
			8496, 8510, 8485, 8507, 9923, 9951, 9938, 9946, 9938, 9960, 9946, 9938, 9923, 9938, 9944, 9925, 9950, 9923,
			9938, 518, 528, 534, 529, 522, 520, 3586, 3593, 3594, 3591, 3588, 3593, 3642, 3590, 3594, 3595, 3587, 3596,
			3586, 4051, 4057, 4058, 4052, 4033, 4074, 4052, 4057, 4037, 4061, 4052, 2303, 2290, 2286, 2294, 2303, 2013,
			2000, 1996, 2004, 2013, -6988, -6977, -6980, -6991, -6990, -6977, -7028, -6992, -6980, -6979, -6987, -6982,
			-6988, -8470, -8469, -8451, -8475, -8454, -8479, -8450, -8495, -8479, -8480, -8478, -8457, -12936, -12942,
			-12943, -12929, -12950, -12991, -12932, -12949, -12950, -12950, -12943, -12944, -12991, -12939, -12937,
			-12942, -12942, -12991, -12942, -12943, -12931, -12929, -12950, -12937, -12943, -12944, -11054, -11058,
			-11054, -7226, 25052, 25047, 25044, 25049, 25050, 25047, 25060, 25048, 25044, 25045, 25053, 25042, 25052,
			21345, 21355, 21352, 21350, 21363, 21336, 21350, 21355, 21367, 21359, 21350, 22030, 22032, 22039, 22045,
			22038, 22030, 26974, 26964, 26967, 26969, 26956, 26983, 26970, 26957, 26956, 26956, 26967, 26966, 26983,
			26963, 26961, 26964, 26964, 26983, 26964, 26967, 26971, 26969, 26956, 26961, 26967, 26966, 27900, 27872,
			27900, 26638, 31331, 31330, 31348, 31340, 31347, 31336, 31351, 31320, 31336, 31337, 31339, 31358, -1417,
			-1421, -1439, -1429, -1471, -1411, -1420, -1434, -1447, -1417, -1429, -1476, -1413, -1412, -1434, -1417,
			-1412, -1434, -1476, -1421, -1423, -1434, -1413, -1411, -1412, -1476, -1472, -1449, -1441, -1443, -1468,
			-1449, -1459, -1468, -1445, -1449, -1467, -13977, -13981, -13967, -13957, -13999, -13971, -13980, -13962,
			-14007, -13977, -13957, -14036, -13973, -13972, -13962, -13977, -13972, -13962, -14036, -13981, -13983,
			-13962, -13973, -13971, -13972, -14036, -14013, -14010, -14010, -13987, -13996, -14005, -14009, -13995,
			-1375, -1371, -1353, -1347, -1385, -1365, -1374, -1360, -1393, -1375, -1347, -1302, -1363, -1366, -1360,
			-1375, -1366, -1360, -1302, -1371, -1369, -1360, -1363, -1365, -1366, -1302, -1401, -1396, -1403, -1405,
			-1407, -1381, -1406, -1400, -1397, -1403, -1392, -1381, -1402, -1405, -1381, -1398, -1397, -1399, -1397,
			-1403, -1400, -7387, -7391, -7373, -7367, -7405, -7377, -7386, -7372, -7413, -7387, -7367, -7314, -7383,
			-7378, -7372, -7387, -7378, -7372, -7314, -7391, -7389, -7372, -7383, -7377, -7378, -7314, -7421, -7416,
			-7423, -7417, -7419, -7393, -7418, -7412, -7409, -7423, -7404, -7393, -7422, -7417, -7393, -7408, -7406,
			-7419, -7405, -7405, -3721, -3725, -3743, -3733, -3775, -3715, -3724, -3738, -3751, -3721, -3733, -3780,
			-3717, -3716, -3738, -3721, -3716, -3738, -3780, -3725, -3727, -3738, -3717, -3715, -3716, -3780, -3775,
			-3770, -3757, -3776, -3770, -3763, -3770, -3749, -3745, -3753, -3776, -6277, -6273, -6291, -6297, -6323,
			-6287, -6280, -6294, -6315, -6277, -6297, -6352, -6281, -6288, -6294, -6277, -6288, -6294, -6352, -6273,
			-6275, -6294, -6281, -6287, -6288, -6352, -6323, -6326, -6319, -6322, -6335, -6326, -6313, -6317, -6309,
			-6324 };

	/**
	 * end is exclusive, so decode(0, 12, k) reads entries 0 to 11 and returns 12 characters. Each
	 * short is XORed with key and cast to char, which keeps only the low 16 bits. end below start
	 * makes the array size negative and throws.
	 */
	private static String decode(int start, int end, int key) {
		char[] cs = new char[end - start];
		for (int i = 0; i < end - start; i++)
			cs[i] = (char) (decodeKeys[start + i] ^ key);
		return new String(cs);
	}

	public final SimpleDateFormat timeFormat = new SimpleDateFormat(decode(0, 12, 8566), Locale.getDefault());
	/**
	 * posX/posY track the pointer, and grabOffsetX/grabOffsetY where inside the view it was
	 * grabbed; the slide tasks place the window at posX - grabOffsetX, posY - grabOffsetY.
	 */
	public float posX, posY, grabOffsetX, grabOffsetY;
	/**
	 * maxX and maxY are the display size, reread in onCreate, show and onConfigurationChanged;
	 * stepSize is the pixel distance of one slide step.
	 */
	public int maxX, maxY, stepSize;
	public Display display;
	/**
	 * Cleared by whichever slide task reaches its edge.
	 */
	public boolean moving = false;
	/**
	 * While true the button is pinned to the top-left corner and slide tasks do not save its
	 * position.
	 */
	public boolean landscape;
	/**
	 * Created by onCreate or a start action and cancelled by another action or onDestroy; start
	 * checks for null so at most one exists at a time.
	 */
	public Timer timer;

	/**
	 * Both animators are built on first use and reused afterwards.
	 */
	public ObjectAnimator enlargeAnimator = null;
	public ObjectAnimator fadeAnimator = null;

	public final void enlarge() {
		// end() jumps a running fade to its final value so the two animators never drive the same
		// view together.
		if (fadeAnimator != null) {
			fadeAnimator.end();
		}
		if (enlargeAnimator == null) {
			// With a single target value, ObjectAnimator takes the property's current value as the
			// start, so this animates from wherever the fade left it up to 1 in 500 ms.
			enlargeAnimator = ObjectAnimator.ofFloat(imageView, decode(168, 173, 2206), 1);
			enlargeAnimator.setDuration(500);
		}
		enlargeAnimator.start();
	}

	public final void fade() {
		if (enlargeAnimator != null) {
			enlargeAnimator.end();
		}
		if (fadeAnimator == null) {
			// Keyframes 1.0, 0.5, 0.4, 0.3 spread evenly over 8000 ms, so each of the three
			// segments takes about 2667 ms.
			fadeAnimator = ObjectAnimator.ofFloat(imageView, decode(173, 178, 1980), 1.0F, 0.5F, 0.4F, 0.3F);
			fadeAnimator.setDuration(8000);
		}
		fadeAnimator.start();
	}

	/**
	 * Does nothing unless PrefsStore.isButtonEnabled is true. The bounds are read again on every
	 * call because the display size can change between calls.
	 */
	public final void show() {
		if (PrefsStore.isButtonEnabled(context)) {
			maxX = display.getWidth();
			maxY = display.getHeight();
			// In landscape the saved position is ignored and the button goes to the top-left
			// corner.
			if (landscape) {
				layoutParams.x = 0;
				layoutParams.y = 0;
			}
			
			applyStyle(PrefsStore.getSavedTheme(context));
			
			// Scales the image from 0 to full size around its own centre.
			ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			animation.setDuration(200); // 动画时间，毫秒
			imageView.startAnimation(animation);
			// Attaching goes through the handler so the permission check and the attached flag are
			// applied in one place; the callback does not read what.
			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);
			// Fading starts at once after the pop-in, so the button dims toward 0.3 over the next
			// 8 s unless enlarge() interrupts.
			fade();
		}
	}

	/**
	 * Compares text against each stored theme name in turn and sets the first matching drawable;
	 * no match leaves the current image unchanged. text must not be null, since equals is called
	 * on it.
	 */
	public final void applyStyle(String text) {

		if (text.equals(decode(12, 23, 3459))) {
			imageView.setImageResource(R.drawable.float_pressed_white);
		} else if (text.equals(decode(23, 36, 9077))) {
			imageView.setImageResource(R.drawable.float_pressed);
		} else if (text.equals(decode(36, 48, 9367))) {
			imageView.setImageResource(R.drawable.float_pressed_candy);
		} else if (text.equals(decode(48, 60, 4190))) {
			imageView.setImageResource(R.drawable.float_pressed_clover);
		} else if (text.equals(decode(60, 71, 6687))) {
			imageView.setImageResource(R.drawable.float_pressed_lemon);
		} else if (text.equals(decode(71, 83, 2073))) {
			imageView.setImageResource(R.drawable.float_pressed_planet);
		} else if (text.equals(decode(83, 98, 1645))) {
			imageView.setImageResource(R.drawable.float_pressed_ice_cream);
		} else if (text.equals(decode(98, 113, 8420))) {
			imageView.setImageResource(R.drawable.float_pressed_christmas);
		} else if (text.equals(decode(113, 123, 8535))) {
			imageView.setImageResource(R.drawable.float_pressed_girl);
		} else if (text.equals(decode(123, 138, 9911))) {
			imageView.setImageResource(R.drawable.float_pressed_meteorite);
		} else if (text.equals(decode(138, 144, 613))) {
			// The last theme uses the user's own picture from HeadFragment.imagePath, cropped to a
			// circle.
			Bitmap source = DeviceUtils.loadScaledBitmap(HeadFragment.imagePath);
			// If the bitmap cannot be loaded, the style falls back to the name from
			// PrefsStore.getThemeName.
			if (source != null) {
				imageView.setImageBitmap(DeviceUtils.toCircleBitmap(source));
				// Alpha is stored as a percentage: the default 100 gives 1.0, a stored 40 gives
				// 0.4.
				float alpha = context.getSharedPreferences(decode(144, 157, 3685), Context.MODE_PRIVATE).getFloat(decode(157, 168, 4021), 100) / 100;
				imageView.setAlpha(alpha);
			} else {
				// 无法读取图片，应用恢复默认
				applyStyle(PrefsStore.getThemeName(context));
			}
		}
	}

	/**
	 * Built during field initialisation with no explicit Looper, so it binds to the thread that
	 * creates the service. Returning false lets the Handler's own handleMessage run too.
	 */
	public final Handler handler = new Handler(new Handler.Callback() {

		@Override
		public final boolean handleMessage(Message msg) {
			try {
				// On API 23 and below addView is tried without checking permission; above that
				// FloatWindowPermissionUtils must approve first. If addView throws, attached stays
				// false, so a later show() tries again.
				if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || FloatWindowPermissionUtils.isPermissionGranted(FloatButton.this)) && !attached) {
					windowManager.addView(floatView, layoutParams);
					attached = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
	});

	/**
	 * One shared instance per direction, so postDelayed and removeCallbacks refer to the same
	 * Runnable.
	 */
	public final SlideLeftTask slideLeftTask = new SlideLeftTask();

	/**
	 * Moves the button left by stepSize pixels per step, reposting itself every 1 ms until posX
	 * reaches grabOffsetX. The last step is not clamped: with stepSize 12 and posX - grabOffsetX = 30
	 * the offsets go 18, 6, -6, so x can end up to stepSize - 1 pixels past the edge.
	 */
	public final class SlideLeftTask implements Runnable {
		@Override
		public final void run() {
			if (posX - grabOffsetX > 0) {
				posX -= stepSize;
				layoutParams.x = (int) (posX - grabOffsetX);
				layoutParams.y = (int) (posY - grabOffsetY);

				try {
					windowManager.updateViewLayout(floatView, layoutParams);
				} catch (Exception e) {
				}
				handler.postDelayed(slideLeftTask, 1);
			} else {
				moving = false;
				if (!landscape) {
					// Saved as x and y joined by a one-character separator.
					PrefsStore.setButtonPosition(context, layoutParams.x + decode(0, 1, -18422) + layoutParams.y);
				}
				// Each finishing task clears any queued slideDownTask step; its own runnable is
				// not reposted in this branch.
				handler.removeCallbacks(slideDownTask);
			}
		}

		/**
		 * A one-entry table, so only decode(0, 1, key) is valid here.
		 */
		private final short[] decodeKeys = new short[] { -18394 };

		private String decode(int start, int end, int key) {
			char[] cs = new char[end - start];
			for (int i = 0; i < end - start; i++)
				cs[i] = (char) (decodeKeys[start + i] ^ key);
			return new String(cs);
		}
	}

	public final SlideRightTask slideRightTask = new SlideRightTask();

	/**
	 * Same as SlideLeftTask, moving right until the button's right side reaches maxX.
	 */
	public final class SlideRightTask implements Runnable {
		@Override
		public final void run() {
			// Equivalent to layout x < maxX - width. With maxX 1080, width 150 and grabOffsetX 40,
			// stepping stops once posX reaches 970, that is x at 930 or up to stepSize - 1 beyond.
			if (grabOffsetX + maxX - floatView.getWidth() - posX > 0) {
				posX += stepSize;
				layoutParams.x = (int) (posX - grabOffsetX);
				layoutParams.y = (int) (posY - grabOffsetY);

				try {
					windowManager.updateViewLayout(floatView, layoutParams);
				} catch (Exception e) {
				}
				handler.postDelayed(slideRightTask, 1);
			} else {
				moving = false;
				if (!landscape) {
					PrefsStore.setButtonPosition(context, layoutParams.x + decode(0, 1, -23206) + layoutParams.y);
				}
				handler.removeCallbacks(slideDownTask);
			}
		}

		private final short[] decodeKeys = new short[] { -23178 };

		private String decode(int start, int end, int key) {
			char[] cs = new char[end - start];
			for (int i = 0; i < end - start; i++)
				cs[i] = (char) (decodeKeys[start + i] ^ key);
			return new String(cs);
		}
	}

	public final SlideUpTask slideUpTask = new SlideUpTask();

	/**
	 * Same pattern on the y axis, moving up until posY reaches grabOffsetY.
	 */
	public final class SlideUpTask implements Runnable {
		@Override
		public final void run() {
			if (posY - grabOffsetY > 0) {
				posY -= stepSize;
				layoutParams.x = (int) (posX - grabOffsetX);
				layoutParams.y = (int) (posY - grabOffsetY);

				try {
					windowManager.updateViewLayout(floatView, layoutParams);
				} catch (Exception e) {
				}
				handler.postDelayed(slideUpTask, 1);
			} else {
				moving = false;
				if (!landscape) {
					PrefsStore.setButtonPosition(context, layoutParams.x + decode(0, 1, -21668) + layoutParams.y);
				}
				handler.removeCallbacks(slideDownTask);
			}
		}

		private final short[] decodeKeys = new short[] { -21648 };

		private String decode(int start, int end, int key) {
			char[] cs = new char[end - start];
			for (int i = 0; i < end - start; i++)
				cs[i] = (char) (decodeKeys[start + i] ^ key);
			return new String(cs);
		}
	}

	public final SlideDownTask slideDownTask = new SlideDownTask();

	/**
	 * Same pattern, moving down until the button's bottom reaches maxY.
	 */
	public final class SlideDownTask implements Runnable {
		@Override
		public final void run() {

			// Equivalent to layout y < maxY - height, using the view's current height.
			if (grabOffsetY + maxY - floatView.getHeight() - posY > 0) {
				posY += stepSize;
				layoutParams.x = (int) (posX - grabOffsetX);
				layoutParams.y = (int) (posY - grabOffsetY);

				try {
					windowManager.updateViewLayout(floatView, layoutParams);
				} catch (Exception e) {
				}
				handler.postDelayed(slideDownTask, 1);
			} else {
				moving = false;
				if (!landscape) {
					PrefsStore.setButtonPosition(context, layoutParams.x + decode(0, 1, -20653) + layoutParams.y);
				}
				handler.removeCallbacks(slideDownTask);
			}
		}

		private final short[] decodeKeys = new short[] { -20609 };

		private String decode(int start, int end, int key) {
			char[] cs = new char[end - start];
			for (int i = 0; i < end - start; i++)
				cs[i] = (char) (decodeKeys[start + i] ^ key);
			return new String(cs);
		}
	}

	@Override
	public final IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		boolean isOrientationLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// 检测到屏幕方向旋转
		if (PrefsStore.isButtonEnabled(context) && !context.getSharedPreferences(decode(178, 191, -6957), Context.MODE_PRIVATE).getBoolean(decode(191, 203, -8562), false)) {
			landscape = isOrientationLandscape;
			maxX = display.getWidth();
			maxY = display.getHeight();
			if (landscape) {
				// 移动到屏幕左上角
				layoutParams.x = 0;
				layoutParams.y = 0;
			} else {
				// Restores the saved portrait position. If the stored text has no separator or a
				// part is not an integer, the index or parseInt throws here, outside the try
				// block.
				String pos = context.getSharedPreferences(decode(178, 191, -6957), Context.MODE_PRIVATE).getString(decode(203, 229, -13026), decode(229, 232, -11038));
				pos.split(decode(232, 233, -7190));
				layoutParams.x = Integer.parseInt(pos.split(decode(232, 233, -7190))[0]);
				layoutParams.y = Integer.parseInt(pos.split(decode(232, 233, -7190))[1]);
			}
			try {
				// If the view is not attached, updateViewLayout throws; the exception is printed
				// and the new x/y take effect at the next addView.
				windowManager.updateViewLayout(floatView, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onCreate() {
		running = true;

		context = getApplicationContext();

		// The starting orientation; onConfigurationChanged keeps it current.
		landscape = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		floatView = LayoutInflater.from(context).inflate(R.layout.float_view, null);
		imageView = (ImageView) floatView.findViewById(R.id.float_button);
		// Alpha percentage again: 100 maps to fully opaque.
		imageView.setAlpha(context.getSharedPreferences(decode(233, 246, 25019), Context.MODE_PRIVATE).getFloat(decode(246, 257, 21255), 100) / 100);

		// The same stored size is used for width and height, so the button is square.
		LinearLayout.LayoutParams buttonParams = ((LinearLayout.LayoutParams) imageView.getLayoutParams());
		buttonParams.width = PrefsStore.getButtonSize(context);
		buttonParams.height = PrefsStore.getButtonSize(context);
		floatView.setLayoutParams(buttonParams);

		// One slide step is 6 dp, converted to pixels by DeviceUtils.dpToPx.
		stepSize = DeviceUtils.dpToPx(context, 6.0F);

		windowManager = (WindowManager) context.getSystemService(decode(257, 263, 22137));

		// 新建悬浮窗控件
		this.layoutParams = new WindowManager.LayoutParams();

		// API 26 and above only allow TYPE_APPLICATION_OVERLAY for app overlays; older versions
		// use TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}

		layoutParams.format = PixelFormat.RGBA_8888;

		// NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL passes
		// touches outside the button to windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// Left and top gravity makes x and y offsets from the top-left corner, matching the slide
		// task arithmetic.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		// The saved position uses the same two-part format the slide tasks write; a malformed
		// value throws from parseInt.
		String pos = context.getSharedPreferences(decode(233, 246, 25019), Context.MODE_PRIVATE).getString(decode(263, 289, 26936), decode(289, 292, 27852));
		pos.split(decode(292, 293, 26658));
		layoutParams.x = Integer.parseInt(pos.split(decode(292, 293, 26658))[0]);
		layoutParams.y = Integer.parseInt(pos.split(decode(292, 293, 26658))[1]);

		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		display = windowManager.getDefaultDisplay();
		maxX = display.getWidth();
		maxY = display.getHeight();

		// Both listeners get this service so they can read and change the shared position fields.
		gestureDetector = new GestureDetector(context, new FloatButtonGestureListener(this));

		imageView.setOnTouchListener(new FloatTouchListener(this));

		// show() already starts the fade when the button is enabled; if the stored flag is false
		// fade() is called again, which restarts it, otherwise a Timer is created instead.
		show();
		if (!context.getSharedPreferences(decode(233, 246, 25019), Context.MODE_PRIVATE).getBoolean(decode(293, 305, 31239), false)) {
			fade();
		} else {
			if (timer == null) {
				timer = new Timer();
			}
		}
		// 检测应用运行的设备是否为定制Rom
		FeatureFlags.customRom = RomPermissionChecker.isCustomRom();
	}

	@Override
	public final void onDestroy() {
		running = false;
		// Pending attach messages and slide steps are dropped, the timer thread is stopped and the
		// button leaves the screen with the service.
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		try {
			if (attached) {
				windowManager.removeView(floatView);
				attached = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called last so the service is torn down only after its window is gone.
		super.onDestroy();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		// Each action is checked by a separate if; the constant sits on the left, so a null action
		// matches nothing.
		String action = intent.getAction();
		if (decode(305, 342, -1518).equals(action)) {
			try {
				if (floatView != null) {
					if (attached) {
						windowManager.removeView(floatView);
						attached = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (decode(342, 376, -14078).equals(action)) {
			show();
		}
		if (decode(376, 423, -1340).equals(action)) {
			enlarge();
		}
		if (decode(423, 469, -7360).equals(action)) {
			applyStyle(PrefsStore.getSavedTheme(context));
		}
		// A new Timer is made only if none exists, so repeated start actions keep a single timer.
		if (decode(469, 506, -3822).equals(action) && timer == null) {
			timer = new Timer();
		}
		if (decode(506, 542, -6370).equals(action)) {
			if (timer != null) {
				timer.cancel();
				// purge() after cancel() drops cancelled tasks from the queue before the reference
				// is released.
				timer.purge();
				timer = null;
			}
		}
		super.onStartCommand(intent, flags, startId);
		// START_NOT_STICKY: after the process is killed the service is not recreated until a new
		// start command arrives.
		return Service.START_NOT_STICKY;
	}
}

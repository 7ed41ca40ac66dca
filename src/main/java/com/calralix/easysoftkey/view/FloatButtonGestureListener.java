/*
 * Turns touches on the floating button into drags and taps, keeping all state on the FloatButton
 * it wraps. A press cancels the button's four queued slide tasks and enlarges it. A scroll marks
 * the button as moving and moves its window after the finger. A tap that is not part of a drag,
 * and comes at least 500 ms after the last one, shows the FloatWindow panel, removes the button
 * view, posts an analytics event and records a use time in shared preferences.
 */
package com.calralix.easysoftkey.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dotools.umlibrary.UMPostUtils;
import app.util.EditorCompat;

import java.util.Date;

/**
 * Handles gesture inputs for single tap and drag on FloatButton.
 */
public final class FloatButtonGestureListener extends GestureDetector.SimpleOnGestureListener {
	public final FloatButton floatButton;

	public FloatButtonGestureListener(FloatButton floatButton) {
		this.floatButton = floatButton;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Each queued slide is removed before enlarging, so none of them can run while the finger
		// is down.
		floatButton.handler.removeCallbacks(floatButton.slideLeftTask);
		floatButton.handler.removeCallbacks(floatButton.slideRightTask);
		floatButton.handler.removeCallbacks(floatButton.slideUpTask);
		floatButton.handler.removeCallbacks(floatButton.slideDownTask);
		floatButton.enlarge();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Nothing in this listener clears moving, and onSingleTapUp treats no tap as a click while
		// it is set.
		floatButton.moving = true;
		Rect frame = new Rect();
		floatButton.floatView.getWindowVisibleDisplayFrame(frame);
		// The grab offset is the first touch point in view coordinates, and subtracting it from
		// the current raw screen point gives the window origin. For example, grabbed at (20, 30)
		// and now at raw (200, 500), the window moves to (180, 470).
		floatButton.grabOffsetX = e1.getX();
		floatButton.grabOffsetY = e1.getY();
		floatButton.layoutParams.x = (int) (e2.getRawX() - floatButton.grabOffsetX);
		floatButton.layoutParams.y = (int) (e2.getRawY() - floatButton.grabOffsetY);
		try {
			floatButton.windowManager.updateViewLayout(floatButton.floatView, floatButton.layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// 仅在未拖动时当作点击处理
		if (!floatButton.moving) {
			// 500毫秒内的重复点击忽略
			long now = System.currentTimeMillis();
			// lastTapTime is static, so the 500 ms window is shared by all buttons.
			if (now - FloatButton.lastTapTime < 500L) {
				return false;
			}
			FloatButton.lastTapTime = now;
			// The panel is shown before the button view is removed, and a failed removal is only
			// logged, so the use-time bookkeeping below still runs.
			FloatWindow.getInstance(floatButton.context).show();
			try {
				if (floatButton.floatView != null
					&& floatButton.attached) {
					floatButton.windowManager.removeView(floatButton.floatView);
					floatButton.attached = false;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			UMPostUtils.INSTANCE.onEvent(floatButton.context.getApplicationContext(), decodeString(0, 11, -14083));
			SharedPreferences sp = floatButton.context.getSharedPreferences(decodeString(11, 24, -5303), Context.MODE_PRIVATE);
			// -1 marks a missing entry: the first tap stores the current formatted time. Later
			// taps overwrite it only when the new number is at least 60 above the stored one,
			// counted in whatever units timeFormat's digits give, and timeFormat must produce only
			// digits or parseLong throws.
			Long lastUseTime = sp.getLong(decodeString(24, 31, -4175), -1);
			if (lastUseTime == -1) {
				Long firstUseTime = Long.parseLong(floatButton.timeFormat.format(new Date()));
				EditorCompat.applyChanges(floatButton.context.getSharedPreferences(decodeString(11, 24, -5303), Context.MODE_PRIVATE).edit()
						.putLong(decodeString(24, 31, -4175), firstUseTime));
			} else {
				Long nowTime = Long.parseLong(floatButton.timeFormat.format(new Date()));
				if ((nowTime - lastUseTime) >= 60) {
					EditorCompat.applyChanges(floatButton.context.getSharedPreferences(decodeString(11, 24, -5303), Context.MODE_PRIVATE).edit()
							.putLong(decodeString(24, 31, -4175), nowTime));
				}
			}
		}
		return true;
	}

	/**
	 * Builds a string by XOR-ing each short in encodedChars from start up to, but not including,
	 * end with key, keeping the low 16 bits as a char.
	 */
	private static String decodeString(int start, int end, int key) {
		char[] ret = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			ret[i] = (char) (encodedChars[start + i] ^ key);
		}
		return new String(ret);
	}

	/**
	 * Only the slices [0, 11), [11, 24) and [24, 31) are read, one per decodeString call site
	 * above.
	 */
	private static short encodedChars[] = { -14178, -14191, -14188, -14178, -14186, -14174, -14195, -14190, -14188, -14189, -14199, -5330, -5339,
			-5338, -5333, -5336, -5339, -5354, -5334, -5338, -5337, -5329, -5344, -5330, -4141, -4155, -4129, -4155, -4136, -4132, -4140 };
}

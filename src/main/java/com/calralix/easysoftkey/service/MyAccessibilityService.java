/*
 * An accessibility service that performs one global action (home, back or recents) for each start
 * command and then asks to stop. The first command also registers an ActionReceiver, and onDestroy
 * unregisters it only if that happened. Accessibility events and interrupts are ignored.
 */
package com.calralix.easysoftkey.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

import com.calralix.easysoftkey.EskApp;

public class MyAccessibilityService extends AccessibilityService {

	/**
	 * XOR-coded characters: entries 0 to 3 give the extra's key and entries 4 to 34 give the
	 * filtered action.
	 */
	private static short[] encodedStrings = {-6633, -6627, -6640, -6634, -5658, -5655, -5661, -5643, -5656, -5650, -5661, -5719, -5650, -5655, -5645, -5662, -5655, -5645, -5719, -5658, -5660, -5645, -5650, -5656, -5655, -5719, -5676, -5692, -5675, -5694, -5694, -5687, -5672, -5688, -5687};
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (encodedStrings[start + index] ^ key);
		}
		return new String(chars);
	}
	@Override
	public final void onAccessibilityEvent(AccessibilityEvent event) {
	}

	@Override
	public final void onInterrupt() {
	}
	/**
	 * Owned by this service; receiverRegistered records whether it is registered, so it is
	 * registered at most once and unregistered only when registered.
	 */
	public final ActionReceiver actionReceiver = new ActionReceiver();
	private boolean receiverRegistered = false;


	@Override
	public final void onServiceConnected() {
		super.onServiceConnected();
	}

	@Override
	@SuppressLint("NewApi")
	public final int onStartCommand(Intent intent, int flags, int startid) {

		// A missing extra counts as 0. A value of 0 means home when EskApp.mainActivityResumed is
		// set and back otherwise; any other value opens recents.
		int action = intent.getIntExtra(decode(0 , 4 , -6543) , 0 );
		
		if(action== 0  ) {
			if(EskApp.mainActivityResumed)
				performGlobalAction(GLOBAL_ACTION_HOME);
			else
				performGlobalAction(GLOBAL_ACTION_BACK);
		} else {
			performGlobalAction(GLOBAL_ACTION_RECENTS);
			
		}
	   IntentFilter filter = new IntentFilter();
       // A new filter is built on every command, but only the first command uses it.
       filter.addAction(decode(4 , 35 , -5753));

       // The receiver is registered on the first start command only, and unregistered in onDestroy.
       if (!receiverRegistered) {
           registerReceiver(actionReceiver, filter);
           receiverRegistered = true;
       }
       
		// The service stops after one action.
		this.stopSelf();
		// The service returns START_STICKY even after stopSelf has been requested.
		return START_STICKY;
	
	}

	@Override
	public final void onDestroy() {
		// The flag check keeps unregisterReceiver from throwing IllegalArgumentException for a
		// receiver that was never registered.
		if (receiverRegistered) {
			unregisterReceiver(actionReceiver);
		}
		super.onDestroy();
	}
}

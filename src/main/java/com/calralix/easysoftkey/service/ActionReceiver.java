/*
 * Prints a short line to standard output when a broadcast's action equals one decoded string;
 * every other action is ignored.
 */
package com.calralix.easysoftkey.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 消息接收
 */
public final class ActionReceiver extends BroadcastReceiver {

    /**
     * Entries 0 to 33 form the action compared in onReceive, and entries 34 to 35 form the printed
     * text.
     */
    private static short[] encodedStrings = {26812, 26803, 26809, 26799, 26802, 26804, 26809, 26867, 26804, 26803, 26793, 26808, 26803, 26793, 26867, 26812, 26814, 26793, 26804, 26802, 26803, 26867, 26760, 26766, 26776, 26767, 26754, 26765, 26767, 26776, 26766, 26776, 26771, 26761, 10056, 14030};
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (encodedStrings[start + index] ^ key);
		}
		return new String(chars);
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The decoded constant is the receiver of equals, so a null action simply fails the test.
        if (decode(0 , 34 , 26845).equals(action)) {
        	System.out.println(decode(34 , 36 , 30792));
        }
    }
}

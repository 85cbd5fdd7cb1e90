/*
 * Robolectric shadow of SmsManager for tests: divideMessage cuts a text into parts of at most 153
 * characters, and sendMultipartTextMessage, after the base shadow's handling, appends
 * {destination, joined parts} to the static sent list. The list is shared across tests, and
 * nothing here clears it.
 */
package com.lorlevel.rslending;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Test stand-in for the phone's SMS stack: splits texts as a phone would and records every
 * message sent, as {number, text}.
 */
@Implements(SmsManager.class)
public class SmsShadow extends ShadowSmsManager {

	public static final List<String[]> sent = new ArrayList<>();

	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		ArrayList<String> parts = new ArrayList<>();
		// A 400-character text gives parts of 153, 153 and 94 characters; an empty text gives no
		// parts.
		for (int i = 0; i < text.length(); i += 153) parts.add(text.substring(i, Math.min(text.length(), i + 153)));
		return parts;
	}

	@Implementation
	@Override
	protected void sendMultipartTextMessage(String destination, String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
		super.sendMultipartTextMessage(destination, scAddress, parts, sentIntents, deliveryIntents);
		// Joining with no separator gives back the whole text when the parts came from
		// divideMessage.
		sent.add(new String[] {destination, String.join("", parts)});
	}
}

package com.lorlevel.shiromani;

import android.app.PendingIntent;
import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

/** The host's SMS radio, which the sandbox lacks: splits a text into parts and keeps every message sent. */
@Implements(SmsManager.class)
public class SmsRadio extends ShadowSmsManager {

    /** Each message sent since the test began: {destination, whole text}. */
    static final List<String[]> sent = new ArrayList<>();

    /** Set by a test to send as a user who denied SEND_SMS: each send then throws, as the radio does. */
    static boolean denied;

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 153) parts.add(text.substring(i, Math.min(text.length(), i + 153)));
        return parts;
    }

    @Implementation
    @Override
    protected void sendMultipartTextMessage(String destination, String center, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        if (denied) throw new SecurityException("Sending SMS message: app does not have android.permission.SEND_SMS.");
        sent.add(new String[] {destination, String.join("", parts)});
    }
}

// Stand-in for the Google Play services class GoogleCloudMessaging (com.google.android.gms.gcm.GoogleCloudMessaging):
// a plain replacement so the app runs without Play services. Not Google's code.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Push registration without a push service: register makes up a registration id from the package
 * name, the sender ids and a random part, and gives the same id again for the same senders while
 * the process lives. Push messages are intents that the app's receiver gets.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private final String packageName;
    private final Map<String, String> registrations = new HashMap<String, String>();

    private GoogleCloudMessaging(String packageName) {
        this.packageName = packageName;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getPackageName());
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        String senders = TextUtils.join(",", senderIds);
        String id = registrations.get(senders);
        if (id == null) {
            id = packageName + ":" + senders + ":" + UUID.randomUUID();
            registrations.put(senders, id);
        }
        return id;
    }

    /** The intent's "message_type" extra, or MESSAGE_TYPE_MESSAGE when it has none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}

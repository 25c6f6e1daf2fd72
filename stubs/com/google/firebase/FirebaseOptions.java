// Stand-in for the Firebase SDK (no Firebase project here): the app's Firebase settings, of
// which only the sender id is read (GcmRegistration).
package com.google.firebase;

import android.content.Context;
import android.text.TextUtils;

public final class FirebaseOptions {

    private final String gcmSenderId;

    private FirebaseOptions(String gcmSenderId) {
        this.gcmSenderId = gcmSenderId;
    }

    /**
     * The sender id is the app's string resource gcm_defaultSenderId when it has one; without a
     * Firebase project the app's package name stands for the sender.
     */
    static FirebaseOptions fromResources(Context context) {
        String senderId = null;
        int id = context.getResources().getIdentifier("gcm_defaultSenderId", "string", context.getPackageName());
        if (id != 0) {
            senderId = context.getString(id);
        }
        // The package-name fallback is only here; real getGcmSenderId may return null.
        if (TextUtils.isEmpty(senderId)) {
            senderId = context.getPackageName();
        }
        return new FirebaseOptions(senderId);
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }
}

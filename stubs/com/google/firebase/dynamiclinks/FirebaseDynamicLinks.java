// Stand-in for the Firebase SDK (no dynamic link server here): reads a dynamic link from the
// intent that opened the app. Its data URI names the deep link in its "link" query parameter.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    /** A finished Task whose result holds the deep link, or null when the intent names none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        // Every Task here is complete on return, while the real SDK's Task can complete later.
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !data.isHierarchical()) {
            return Tasks.forResult(null);
        }
        String link = data.getQueryParameter("link");
        if (TextUtils.isEmpty(link)) {
            return Tasks.forResult(null);
        }
        return Tasks.forResult(new PendingDynamicLinkData(Uri.parse(link)));
    }
}

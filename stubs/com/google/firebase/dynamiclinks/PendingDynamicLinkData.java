// Stand-in for the Firebase SDK (no dynamic link server here): the deep link that
// FirebaseDynamicLinks.getDynamicLink found.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Only the link, unlike the real class.
 */
public class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}

// Stand-in for the Firebase SDK (no push server here): a pushed message, its data and its
// optional notification part. A test makes one with the public constructor.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /**
     * @param data  the message's data (copied; null for none)
     * @param title the notification part's title, or null
     * @param body  the notification part's body, or null; with title null too, there is no
     *              notification part
     */
    public RemoteMessage(Map<String, String> data, String title, String body) {
        // Built from a map and two strings here; the real class comes from a Bundle or
        // RemoteMessage.Builder.
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    /** The message's data, the same map on each call. */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

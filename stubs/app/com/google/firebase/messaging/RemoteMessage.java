// Stand-in for Firebase Cloud Messaging, which is not served: a message read from the extras of
// the intent that delivers it.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    public static final String NOTIFICATION_BODY = "gcm.notification.body";

    private final Notification notification;

    public RemoteMessage(Bundle data) {
        String body = data != null ? data.getString(NOTIFICATION_BODY) : null;
        notification = body != null ? new Notification(body) : null;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}

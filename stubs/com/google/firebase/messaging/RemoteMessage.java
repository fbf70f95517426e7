// Stand-in for Firebase Cloud Messaging's RemoteMessage, which no registry here serves: a message
// that may carry a notification with a body.
package com.google.firebase.messaging;

public class RemoteMessage {

    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Notification notification;

    /** notification is null for a data-only message. */
    public RemoteMessage(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }
}

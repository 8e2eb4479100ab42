package com.google.firebase.messaging;

/** Stand-in for a Firebase push message. */
public class RemoteMessage {
    private final Notification notification;

    /**
     * Title and body here; Firebase's constructor takes a Bundle.
     */
    public RemoteMessage(String title, String body) {
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Notification getNotification() {
        return notification;
    }

    public record Notification(String title, String body) {
        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}

// Stand-in for Firebase Cloud Messaging's message: a sender, a data map and an optional notification.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String sender;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String sender, Map<String, String> data, String title, String body) {
        this.sender = sender;
        this.data = data != null ? data : new HashMap<String, String>();
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getFrom() {
        return sender;
    }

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

// Stand-in for Firebase's RemoteMessage: a data message and its sender.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final String from;

    public RemoteMessage(Map<String, String> data, String from) {
        this.data = data;
        this.from = from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }
}

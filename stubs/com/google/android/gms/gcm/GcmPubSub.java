// Stand-in for GCM topic subscription: records the topics subscribed for each token.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GcmPubSub {

    public static final Map<String, Set<String>> topics = new HashMap<>();

    private static final GcmPubSub instance = new GcmPubSub();

    public static GcmPubSub getInstance(Context context) {
        return instance;
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
        // No network call is made and the topic format is not checked, whereas real GcmPubSub
        // blocks on the network and rejects names without the /topics/ prefix.
        synchronized (topics) {
            Set<String> subscribed = topics.get(token);
            if (subscribed == null) {
                subscribed = new LinkedHashSet<>();
                topics.put(token, subscribed);
            }
            subscribed.add(topic);
        }
    }
}

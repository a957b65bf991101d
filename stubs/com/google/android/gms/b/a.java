// Stand-in for GCM topic subscription: records the topics subscribed for each token.
package com.google.android.gms.b;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class a {

    public static final Map<String, Set<String>> topics = new HashMap<>();

    private static final a instance = new a();

    public static a a(Context context) {
        return instance;
    }

    public void a(String token, String topic, Bundle extras) throws IOException {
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

/*
 * Builds Firebase topic names from a shared /topics/ prefix, the constant's name and a
 * caller-supplied suffix. GcmUtil uses GENERAL and APP_VERSION for its subscriptions. valueOf(int)
 * finds constants by id through a map filled at class load, returning null for unknown ids.
 */
package com.lanvedor.alignit.common.gcm;

import java.util.HashMap;
import java.util.Map;

public enum Topic {
    GENERAL(1, "General") {
        @Override
        public String getTopicName(String suffix) {
            // The concatenation uses the enum's name, and GENERAL adds no underscore, so
            // getTopicName("") gives /topics/GENERAL.
            return TOPIC_PREFIX + GENERAL + suffix;
        }
    },
    FEEDBACK(2, "Feedback") {
        @Override
        public String getTopicName(String suffix) {
            return TOPIC_PREFIX + FEEDBACK + "_" + suffix;
        }
    },
    APP_VERSION(4, "App Version") {
        @Override
        public String getTopicName(String suffix) {
            // The suffix follows an underscore, so suffix 6 gives /topics/APP_VERSION_6, and an
            // empty suffix leaves a trailing underscore.
            return TOPIC_PREFIX + APP_VERSION + "_" + suffix;
        }
    },
    USER_ID(5, "User Id") {
        @Override
        public String getTopicName(String suffix) {
            return TOPIC_PREFIX + USER_ID + "_" + suffix;
        }
    };

    private final static Map<Integer, Topic> topics = new HashMap<>();
    static {
        for (Topic topic : Topic.values()) {
            topics.put(topic.getId(), topic);
        }
    }

    private final int id;
    private final String description;
    private static String TOPIC_PREFIX = "/topics/";

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    Topic(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public static Topic valueOf(int id) {
        return topics.get(id);
    }

    /*
    * Gets the topic name by appending suffix to the prefixed enum name
    * @param suffix : The suffix to be appended to the enum name.
    */
    public abstract String getTopicName(String suffix);
}

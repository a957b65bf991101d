/*
 * Builds GCM topic names by putting /topics/ and the constant's name before a value; each constant
 * chooses its own separator or formatting of the value.
 */
package com.lanvedor.alignit.common.push;

import java.util.HashMap;
import java.util.Map;

public enum TopicType {
    GENERAL(1, "General") {
        @Override
        public String buildTopic(String value) {
            // No underscore here, unlike the other constants; GENERAL with "" gives
            // /topics/GENERAL.
            return TopicType.topicPrefix + this.name() + value;
        }
    },
    FEEDBACK(2, "Feedback") {
        @Override
        public String buildTopic(String value) {
            return TopicType.topicPrefix + this.name() + "_" + value;
        }
    },
    USER_EMAIL(3, "User Email") {
        @Override
        public String buildTopic(String emailId) {
            String username = emailId;
            if (emailId != null && !emailId.equals("")) {
                String[] parts = emailId.split("@");
                username = parts[0];
            }

            return TopicType.topicPrefix + this.name() + "_" + username;
        }
    },
    APP_VERSION(4, "App Version") {
        @Override
        public String buildTopic(String version) {
            return TopicType.topicPrefix + this.name() + "_" + version;
        }
    };

    /**
     * Read by the constant bodies only when buildTopic is called, after class initialization, so
     * declaring it below the constants is fine.
     */
    private static String topicPrefix = "/topics/";

    private static final Map<Integer, TopicType> topicById = new HashMap<>();

    static {
        for (TopicType topicType : values()) {
            topicById.put(topicType.getId(), topicType);
        }
    }

    private final String label;
    private final int code;

    TopicType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getId() {
        return this.code;
    }

    public abstract String buildTopic(String value);
}

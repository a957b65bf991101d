/*
 * Describes one push message: the notification text, a click action id, display counters, a target
 * package and app version, and a numeric type. The nested enum maps type ids to kinds. getType
 * converts the stored int through that lookup, so the field stays an int while callers receive an
 * enum.
 */
package com.lanvedor.alignit.common.gcm;

import java.util.HashMap;
import java.util.Map;

public class FcmPushData {
    public enum FcmPushType {
        NOTIFICATION(1, "Notification"),
        HTML_URL(2, "Html Url");

        /**
         * Filled once in the static block from values(), keyed by id, so valueOf(int) is a map
         * lookup. Ids must stay unique, or a later constant replaces an earlier one in the map.
         */
        private static final Map<Integer, FcmPushType> types = new HashMap();

        static {
            for (FcmPushType fcmPushType : FcmPushType.values()) {
                types.put(fcmPushType.getId(), fcmPushType);
            }
        }

        private final int id;
        private final String description;

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        FcmPushType(int id, String description) {
            this.id = id;
            this.description = description;
        }

        /**
         * Returns null for an id with no constant, for example 3, because HashMap.get yields null
         * for an absent key.
         */
        public static FcmPushType valueOf(int id) {
            return types.get(id);
        }
    }

    private String body;
    private int clickActionId;
    private int displayCount;
    private String htmlUrl;
    private int maxDisplayCount;
    /**
     * Read by NotificationAction.PLAY_STORE_LINK as the app id placed in the Play Store link.
     */
    private String packageName;
    private String summary;
    private int targetedAppVersion;
    private String title;    // Title of the notification being shown
    private int type;    // Fcm Push Type

    public String getBody() {
        return body;
    }
    public int getClickActionId() {
        return clickActionId;
    }
    public int getDisplayCount() {
        return displayCount;
    }
    public String getHtmlUrl() {
        return htmlUrl;
    }
    public int getMaxDisplayCount() {
        return maxDisplayCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSummary() {
        return summary;
    }
    public int getTargetedAppVersion() {
        return targetedAppVersion;
    }
    public String getTitle() {
        return title;
    }
    /**
     * Returns null when type holds 0 or any id missing from the enum, so callers must check the
     * result before switching on it.
     */
    public FcmPushType getType() {
        return FcmPushType.valueOf(type);
    }
    public void setBody(String body) {
        this.body = body;
    }

    public void setClickActionId(int clickActionId) {
        this.clickActionId = clickActionId;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}

package messaging;

import java.util.Map;

/**
 * The notification part of an FCM message: its data keys "gcm.n.KEY" (or "gcm.notification.KEY"),
 * read by KEY ("title", "body", "image", "style", ...).
 */
public class NotificationParams {
    private final Map<String, String> data;

    public NotificationParams(Map<String, String> data) {
        this.data = data;
    }

    /** FCM marks a message to be shown as a notification with "gcm.n.e" = "1". */
    public static boolean isNotification(Map<String, String> data) {
        return "1".equals(data.get("gcm.n.e")) || "1".equals(data.get("gcm.notification.e"));
    }

    public String getString(String key) {
        String value = data.get("gcm.n." + key);
        return value != null ? value : data.get("gcm.notification." + key);
    }

    public Integer getInteger(String key) {
        String value = getString(key);
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}

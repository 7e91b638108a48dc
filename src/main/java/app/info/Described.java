package app.info;

/**
 * A share target's icon and display name ("WhatsApp").
 */
public interface Described {
    int iconRes();

    String group();

    default int getIconRes() {
        return iconRes();
    }

    default String title() {
        return group();
    }

    default String getTitle() {
        return group();
    }
}

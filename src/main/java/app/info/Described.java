package app.info;

/**
 * A share target's icon and display name ("WhatsApp"). Implementations give one of the two forms
 * of each.
 */
public interface Described {
    default int iconRes() {
        return getIconRes();
    }

    default int getIconRes() {
        return iconRes();
    }

    default String group() {
        return getGroup();
    }

    String getGroup();

    default String title() {
        return group();
    }

    default String getTitle() {
        return group();
    }
}

package app.item;

/**
 * A share target's short name ("WA", "KAKAO"), which is also its channel and portal in events.
 */
public interface Named {
    String shortName();

    default String getAbbreviation() {
        return shortName();
    }

    default String getChannel() {
        return shortName();
    }

    default String portal() {
        return shortName();
    }
}

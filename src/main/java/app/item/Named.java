package app.item;

/**
 * A share target's short name ("WA", "KAKAO"), which is also its channel and portal in events.
 * Implementations give one of the two forms.
 */
public interface Named {
    default String shortName() {
        return getAbbreviation();
    }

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

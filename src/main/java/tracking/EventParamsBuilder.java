/*
 * Each method hands one fixed key ("portal", "value", "where" or "type") and its argument to
 * EventParams.of. setPortal, add and build are other names for withPortal.
 */
package tracking;

import events.EventParams;

/**
 * Starts the parameters of an analytics event from one well-known entry.
 */
public class EventParamsBuilder {

    /**
     * No state is kept, so one instance can serve any number of events.
     */
    public EventParams withPortal(String portal) {
        return EventParams.of("portal", portal);
    }

    public EventParams setPortal(String portal) {
        return withPortal(portal);
    }

    public EventParams add(String portal) {
        return withPortal(portal);
    }

    public EventParams build(String portal) {
        return withPortal(portal);
    }

    public EventParams withValue(String value) {
        return EventParams.of("value", value);
    }

    public EventParams withWhere(String where) {
        return EventParams.of("where", where);
    }

    public EventParams setType(String type) {
        return EventParams.of("type", type);
    }
}

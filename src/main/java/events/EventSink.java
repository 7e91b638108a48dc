/*
 * Sends analytics events by key, with optional properties and target channels. A second method
 * sends an event once for a given event time. EventSinkDefaults holds static helpers that forward
 * to an EventSink after applying a bit mask that marks omitted arguments.
 */
package events;

import java.util.HashMap;

public interface EventSink {

    public abstract void sendEvent(
        String eventKey,
        HashMap properties,
        String... channels
    );

    public abstract void sendEventOnce(
        String eventKey,
        long eventTime,
        HashMap properties,
        String... channels
    );

    public abstract static class EventSinkDefaults {
        public static void sendEvent(
                EventSink eventSink, 
                String eventKey, 
                HashMap properties, 
                String[] channels, 
                int mask, 
                Object handler_Marker
        ) {

            // Any non-null marker is rejected before anything is forwarded.
            if (handler_Marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onSendEvent");
            }

            // When the 2 bit of mask is set, properties counts as omitted; for example, mask 2
            // with a filled map still forwards null.
            properties = ((mask & 2) != 0) ? null : properties;
            eventSink.sendEvent(eventKey, properties, channels);
            return;
        }
        
        public static void sendEventOnce(
            EventSink eventSink,
            String eventKey,
            long eventTime,
            HashMap properties,
            String[] channels,
            int mask,
            Object handler_Marker
        ) {
            if (handler_Marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onSendEventOnce");
            }

            // The same rule as sendEvent, but with the 4 bit of mask deciding whether properties
            // becomes null.
            properties = ((mask & 4) != 0) ? null : properties;
            eventSink.sendEventOnce(eventKey, eventTime, properties, channels);
            return;
        }
    }
}

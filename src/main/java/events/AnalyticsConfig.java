package events;

/**
 * Settings handed to {@code Analytics.init(Context, AnalyticsConfig)} by the Firebase initializer
 * (the defaults: nothing to set).
 */
public class AnalyticsConfig {
}

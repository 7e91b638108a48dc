package ads.listener;

/**
 * Root of the ad listener interfaces: anything that can be registered for a placement.
 */
public interface AdBaseListener {
}

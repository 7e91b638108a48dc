package app.ads3;

import sl.AdWrapper;

/**
 * Declares no members of its own, so it behaves exactly as AdWrapper.
 */
public class FallbackAdConfig extends AdWrapper {
}

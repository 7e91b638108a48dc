/*
 * Empty subclass of AdWrapper that adds no fields or behaviour.
 */
package app.ads3;

import admodel.AdWrapper;

public class FallbackAdConfig extends AdWrapper {
}

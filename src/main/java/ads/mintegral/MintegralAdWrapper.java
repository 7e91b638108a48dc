package ads.mintegral;

import admodel.AdWrapper;

/**
 * An ad loaded by the Mintegral loader (banner view or handler), so renderers can tell it apart.
 */
public class MintegralAdWrapper extends AdWrapper {
}

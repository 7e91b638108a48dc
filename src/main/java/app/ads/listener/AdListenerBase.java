package app.ads.listener;

import ads.listener.AdErrorListener;
import ads.listener.AdEventListener;
import ads.listener.AdLoadListener;

/**
 * One type that implements the load, error and event ad listener interfaces together.
 */
public abstract class AdListenerBase implements AdLoadListener, AdErrorListener, AdEventListener {
	public AdListenerBase() {}
	
}

/*
 * Pairs one source load's wrapper with its error; AdProvider.load builds one with a null wrapper
 * and an AdLoadException coded -4 when loadAd throws.
 */
package ads.core;

import admodel.AdWrapper;
import ads.listener.AdLoadException;

/**
 * Outcome of one source load: the loaded ad, or null with the error.
 */
public class AdLoadResult<T extends AdWrapper> {
    private final T adWrapper;
    private final AdLoadException adLoadException;

    public AdLoadResult(T adWrapper, AdLoadException adLoadException) {
        this.adWrapper = adWrapper;
        this.adLoadException = adLoadException;
    }

    public T getAdWrapper() {
        return adWrapper;
    }

    public AdLoadException getAdLoadException() {
        return adLoadException;
    }

    @Override
    public String toString() {
        // Prints both fields, so a failure reads as a null wrapper beside its exception.
        return "AdLoadResult{" + adWrapper + ", " + adLoadException + "}";
    }
}

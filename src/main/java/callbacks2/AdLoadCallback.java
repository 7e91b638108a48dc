/*
 * Ad loading lifecycle callbacks; an ad is not dismissable unless isDismissable is overridden.
 */
package callbacks2;

public interface AdLoadCallback {
    void onDismiss();

    void onStart();
    void onFailed();
    void onSuccess();

    default boolean isDismissable() {
        return false;
    }
}

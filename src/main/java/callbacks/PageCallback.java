/*
 * Callback pair signalled when a page is shown or hidden.
 */
package callbacks;

public interface PageCallback {
    void onShow();

    void onHide();
}

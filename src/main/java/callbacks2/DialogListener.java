/*
 * Dialog outcome callbacks for a confirm, a dismissal, or an error message.
 */
package callbacks2;

public interface DialogListener {
    void onConfirm();
    void onDismiss();
    void onError(String str);
}

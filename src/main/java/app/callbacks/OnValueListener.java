/*
 * Callback that receives a single string value when called.
 */
package app.callbacks;

public interface OnValueListener {

    public void onValue(String value);
}

/*
 * Callback that receives a single string value for an event.
 */
package app.callbacks;

public interface OnEventListener {

    public void onEvent(String value);
}

/*
 * Callback interface for id, enabled-state, count and scene events; onSceneTriggered does nothing
 * unless overridden.
 */
package app.activity;

public interface OpenListener {

    void onIdReceived(String packageName);


    void onEnabledChanged(boolean enabled);

    void onCountChanged(int count);
    default void onSceneTriggered(LoginPromptScene scene, int maxCount, boolean setUserProperty) {
    }
}

/*
 * Receives a progress value as a float through onProgress.
 */
package callbacks2;

public interface ProgressListener {
    void onProgress(float progress);
}

// Stand-in for androidx.activity (not served): what holds an ActivityResultRegistry (the ComponentActivity).
package androidx.activity.result;

public interface ActivityResultRegistryOwner {
    ActivityResultRegistry getActivityResultRegistry();
}

/*
 * Asks for runtime permissions from a FragmentActivity and answers either with one boolean or with
 * a Permission per name. Every public method ends in ask, which checks each name and answers at
 * once when none is missing. Otherwise it registers a one-off launcher for the missing names only.
 * answers then builds the Permission list from the live grant state plus the system's result map,
 * and each caller folds it or emits it; the Rx variants wrap this in SingleCompat, so nothing is
 * asked until subscription.
 */
package app.permission;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import app.rx.SingleCompat;

/**
 * Asks the user for runtime permissions from an activity: permissions already granted answer at
 * once, the others through the system's permission request.
 */
public class PermissionRequest {
    /**
     * Shared across instances so each registration gets its own registry key, even with several
     * requests in flight.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest withPermission(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Asks for the permissions added with withPermission; true when all are granted. */
    public void request(Consumer<Boolean> callback) {
        // The list is read at call time; with no permissions added nothing is missing, and the
        // callback gets true at once because the fold starts at true.
        ask(permissions.toArray(new String[0]), results -> {
            boolean all = true;
            for (Permission permission : results) {
                all &= permission.granted;
            }
            callback.accept(all);
        });
    }

    /** True when all the permissions are granted. */
    public SingleCompat request(String... names) {
        return SingleCompat.create(emitter -> ask(names, results -> {
            boolean all = true;
            for (Permission permission : results) {
                all &= permission.granted;
            }
            emitter.onNext(all);
            emitter.onComplete();
        }));
    }

    /** The Permission answered for the (first) name. */
    public SingleCompat requestEach(String... names) {
        // SingleCompat keeps only the first value, so subscribers get only the first name's
        // Permission.
        return SingleCompat.create(emitter -> ask(names, results -> {
            for (Permission permission : results) {
                emitter.onNext(permission);
            }
            emitter.onComplete();
        }));
    }

    private void ask(String[] names, Consumer<List<Permission>> callback) {
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (!isGranted(name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            callback.accept(answers(names, null));
            return;
        }
        String key = "permission_request#" + NEXT_KEY.getAndIncrement();
        ActivityResultRegistry registry = activity.getActivityResultRegistry();
        // A one-slot holder: onResult must reach the launcher, which exists only after register
        // returns, so the lambda reads it from the list.
        List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        ActivityResultCallback<Map<String, ? extends Boolean>> onResult = grants -> {
            // Unregistering frees the key, since a launcher registered without a lifecycle owner
            // stays in the registry until then.
            launcher.get(0).unregister();
            callback.accept(answers(names, grants));
        };
        launcher.add(registry.register(key, new ActivityResultContracts.RequestMultiplePermissions(), onResult));
        launcher.get(0).launch(missing.toArray(new String[0]));
    }

    private List<Permission> answers(String[] names, Map<String, ? extends Boolean> grants) {
        List<Permission> results = new ArrayList<>();
        for (String name : names) {
            // The grants map holds only the names that were asked, so names granted earlier come
            // from the live check; with CAMERA already granted and STORAGE asked, CAMERA reads
            // true from isGranted and STORAGE from grants.
            boolean granted = isGranted(name) || (grants != null && Boolean.TRUE.equals(grants.get(name)));
            // The rationale flag is checked only for refused permissions.
            results.add(new Permission(name, granted, !granted && activity.shouldShowRequestPermissionRationale(name)));
        }
        return results;
    }

    private boolean isGranted(String name) {
        return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }
}

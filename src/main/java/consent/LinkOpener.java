package consent;

import android.app.Activity;
import android.content.Context;

import java.util.function.Consumer;

/**
 * The ads consent step of the splash. No consent SDK runs here, and consent is not required where
 * the app runs: the consent info updates as consented, ads may be requested, and a consent request
 * answers at once without showing a form.
 */
public class LinkOpener {

    /** Told when a consent request has ended. canSample: a consent form was shown to the user. */
    public interface Callback {
        void onResult(boolean mayRequestAds, boolean canSample);
    }

    /** The parameters of a consent request. */
    public static final class Request {
    }

    private final Activity activity;

    public LinkOpener(Activity activity) {
        this.activity = activity;
    }

    public static Request getDefaultRequest() {
        return new Request();
    }

    public static boolean canRequestAds() {
        return true;
    }

    /** Clears the stored consent, so that the next start asks again; nothing is stored here. */
    public static void reset(Context context) {
    }

    /** Whether the settings screen must offer the privacy options; no consent is required here. */
    public static boolean isPrivacyOptionsRequired() {
        return false;
    }

    /** Shows the privacy options form; there is none to show where no consent is required. */
    public static void showPrivacyOptionsForm(Activity activity) {
    }

    public void updateConsent(Consumer<Boolean> callback) {
        callback.accept(true);
    }

    public void requestConsent(Request request, Callback callback) {
        callback.onResult(canRequestAds(), false);
    }
}

package imagepicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/**
 * Composable body that shows ImageScannerPage. It passes null for both leading arguments, and the
 * trailing 3 marks both as defaulted.
 */
final class ScannerPageLambda implements Function2 {
    public static final ScannerPageLambda INSTANCE = new ScannerPageLambda();

    ScannerPageLambda() {
    }

    public final void draw(Composer composer, int changed) {
        // Skip recomposition when nothing changed and the composer allows skipping
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // The key must match the one this lambda is registered with in ComposableSingletons.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-714780097, changed, -1, "com.bratelio.sticker.moudle.picker.ComposableSingletons$ImageScannerFragmentKt.lambda-1.<anonymous> (ImageScannerFragment.kt:21)");
        }
        ImageScannerPageKt.ImageScannerPage(null, null, composer, 0, 3);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    /**
     * The composer must be an Composer and changed must be a Number. Any other type throws
     * ClassCastException.
     */
    @Override
    public Object invoke(Object composer, Object changed) {
        draw((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}

package imagepicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.PickerComposable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

/**
 * Composable body that wraps the shared scannerPage in PickerComposable.Container.
 */
final class ScannerContainerLambda implements Function2 {
    public static final ScannerContainerLambda INSTANCE = new ScannerContainerLambda();

    ScannerContainerLambda() {
    }

    public final void draw(Composer composer, int changed) {
        // Skip recomposition when nothing changed and the composer allows skipping
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            // The key must match the one this lambda is registered with in ComposableSingletons.
            ComposerKt.traceEventStart(-1172999336, changed, -1, "com.bratelio.sticker.moudle.picker.ComposableSingletons$ImageScannerFragmentKt.lambda-2.<anonymous> (ImageScannerFragment.kt:20)");
        }
        // scannerPage is read when this draws, so the container always gets the shared singleton
        // instance.
        PickerComposable.Container(false, ComposableSingletons.INSTANCE.getScannerPage(), composer, 48, 1);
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

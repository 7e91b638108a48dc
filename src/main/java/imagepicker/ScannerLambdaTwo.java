package imagepicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.PickerComposable;
import m0.l_2;
import m0.o_2;

/**
 * Composable body that wraps the shared lambda1 in PictureComposable.Container.
 */
final class ScannerLambdaTwo implements Function2 {
    public static final ScannerLambdaTwo INSTANCE = new ScannerLambdaTwo();

    ScannerLambdaTwo() {
    }

    public final void draw(l_2 composer, int changed) {
        // Skip recomposition when nothing changed and the composer allows skipping
        if ((changed & 3) == 2 && composer.h()) {
            composer.I();
            return;
        }
        if (o_2.G()) {
            // The key must match the one this lambda is registered with in ComposableSingletons.
            o_2.S(-1172999336, changed, -1, "com.bratelio.sticker.moudle.picker.ComposableSingletons$ImageScannerFragmentKt.lambda-2.<anonymous> (ImageScannerFragment.kt:20)");
        }
        // lambda1 is read when this draws, so the container always gets the shared singleton
        // instance.
        PickerComposable.Container(false, ComposableSingletons.INSTANCE.getLambda1(), composer, 48, 1);
        if (o_2.G()) {
            o_2.R();
        }
    }

    /**
     * The composer must be an l_2 and changed must be a Number. Any other type throws
     * ClassCastException.
     */
    @Override
    public Object invoke(Object composer, Object changed) {
        draw((l_2) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}

package imagepicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import m0.l_2;
import m0.o_2;

/**
 * Composable body that shows ImageScannerPage. It passes null for both leading arguments, and the
 * trailing 3 marks both as defaulted.
 */
final class ScannerLambdaOne implements Function2 {
    public static final ScannerLambdaOne INSTANCE = new ScannerLambdaOne();

    ScannerLambdaOne() {
    }

    public final void draw(l_2 composer, int changed) {
        // Skip recomposition when nothing changed and the composer allows skipping
        if ((changed & 3) == 2 && composer.h()) {
            composer.I();
            return;
        }
        // The key must match the one this lambda is registered with in ComposableSingletons.
        if (o_2.G()) {
            o_2.S(-714780097, changed, -1, "com.bratelio.sticker.moudle.picker.ComposableSingletons$ImageScannerFragmentKt.lambda-1.<anonymous> (ImageScannerFragment.kt:21)");
        }
        ImageScannerPageKt.ImageScannerPage(null, null, composer, 0, 3);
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

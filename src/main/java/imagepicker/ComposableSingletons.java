package imagepicker;

import kotlin.jvm.functions.Function2;

/**
 * Holds the two shared scanner lambdas. scannerContainer draws its content through scannerPage,
 * which it reads with getScannerPage.
 */
public final class ComposableSingletons {
    public static final ComposableSingletons INSTANCE = new ComposableSingletons();

    /**
     * This key is the same number that ScannerPageLambda passes to ComposerKt.traceEventStart.
     */
    private static Function2 scannerPage = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-714780097, false, ScannerPageLambda.INSTANCE);

    private static Function2 scannerContainer = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1172999336, false, ScannerContainerLambda.INSTANCE);

    public final Function2 getScannerPage() {
        return scannerPage;
    }

    public final Function2 getScannerContainer() {
        return scannerContainer;
    }
}

package imagepicker;

import kotlin.jvm.functions.Function2;

/**
 * Holds the two shared scanner lambdas. lambda2 draws its content through lambda1, which it reads
 * with getLambda1.
 */
public final class ComposableSingletons {
    public static final ComposableSingletons INSTANCE = new ComposableSingletons();

    /**
     * This key is the same number that ScannerPageLambda passes to ComposerKt.traceEventStart.
     */
    private static Function2 lambda1 = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-714780097, false, ScannerPageLambda.INSTANCE);

    private static Function2 lambda2 = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1172999336, false, ScannerContainerLambda.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function2 getLambda2() {
        return lambda2;
    }
}

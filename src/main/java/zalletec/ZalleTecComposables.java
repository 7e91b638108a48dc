package zalletec;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

/**
 * Holds the two composable singletons; lambda2 wraps lambda1 in the theme, so both must stay
 * initialised in this order.
 */
public final class ZalleTecComposables {
    public static final ZalleTecComposables INSTANCE = new ZalleTecComposables();
    /**
     * The integer is the composable group key and is repeated in the matching traceEventStart
     * call.
     */
    private static Function2 lambda1 = ComposableLambdaKt.composableLambdaInstance(311506661, false, ZalleTecLambda1.INSTANCE);
    private static Function2 lambda2 = ComposableLambdaKt.composableLambdaInstance(931496393, false, ZalleTecLambda2.INSTANCE);

    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function2 getLambda2() {
        return lambda2;
    }
}

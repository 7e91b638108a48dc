package zalletec;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

/**
 * Holds the two composable singletons; themedContent wraps content in the theme, so both must stay
 * initialised in this order.
 */
public final class ZalleTecComposables {
    public static final ZalleTecComposables INSTANCE = new ZalleTecComposables();
    /**
     * The integer is the composable group key and is repeated in the matching traceEventStart
     * call.
     */
    private static Function2 content = ComposableLambdaKt.composableLambdaInstance(311506661, false, ZalleTecContentLambda.INSTANCE);
    private static Function2 themedContent = ComposableLambdaKt.composableLambdaInstance(931496393, false, ZalleTecThemedLambda.INSTANCE);

    public final Function2 getContent() {
        return content;
    }

    public final Function2 getThemedContent() {
        return themedContent;
    }
}

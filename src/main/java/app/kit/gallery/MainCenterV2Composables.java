package app.kit.gallery;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Holds the two V2 main-center lambdas, created once at class load; MainCenterV2Lambda2 passes
 * mainCenterV2Lambda1 to the picker.
 */
public final class MainCenterV2Composables {
    public static final MainCenterV2Composables INSTANCE = new MainCenterV2Composables();
    private static Function2 mainCenterV2Lambda1 = ComposableLambdaKt.composableLambdaInstance(-1173623914, false, MainCenterV2Lambda1.INSTANCE);
    private static Function2 mainCenterV2Lambda2 = ComposableLambdaKt.composableLambdaInstance(-1727915235, false, MainCenterV2Lambda2.INSTANCE);

    public final Function2 getMainCenterV2Lambda1() {
        return mainCenterV2Lambda1;
    }

    public final Function2 getMainCenterV2Lambda2() {
        return mainCenterV2Lambda2;
    }
}

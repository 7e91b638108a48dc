package app.kit.gallery;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Holds the two main-center lambdas, created once at class load; MainCenterLambda2 passes
 * mainCenterLambda1 to the picker.
 */
public final class MainCenterComposables {
    public static final MainCenterComposables INSTANCE = new MainCenterComposables();
    private static Function2 mainCenterLambda1 = ComposableLambdaKt.composableLambdaInstance(-695349940, false, MainCenterLambda1.INSTANCE);
    private static Function2 mainCenterLambda2 = ComposableLambdaKt.composableLambdaInstance(-187241197, false, MainCenterLambda2.INSTANCE);

    public final Function2 getMainCenterLambda1() {
        return mainCenterLambda1;
    }

    public final Function2 getMainCenterLambda2() {
        return mainCenterLambda2;
    }
}

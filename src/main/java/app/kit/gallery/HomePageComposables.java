package app.kit.gallery;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Holds the two home-page composable lambdas, created once at class load; HomePageLambda2 passes
 * homeLambda1 to the picker.
 */
public final class HomePageComposables {
    public static final HomePageComposables INSTANCE = new HomePageComposables();
    private static Function2 homeLambda1 = ComposableLambdaKt.composableLambdaInstance(-1879348901, false, HomePageLambda1.INSTANCE);
    private static Function2 homeLambda2 = ComposableLambdaKt.composableLambdaInstance(255442146, false, HomePageLambda2.INSTANCE);

    public final Function2 getHomeLambda1() {
        return homeLambda1;
    }

    public final Function2 getHomeLambda2() {
        return homeLambda2;
    }
}

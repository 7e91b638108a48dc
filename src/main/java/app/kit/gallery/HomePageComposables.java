package app.kit.gallery;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Holds the two home-page composable lambdas, created once at class load; HomePickerLambda passes
 * homeTitleBar to the picker.
 */
public final class HomePageComposables {
    public static final HomePageComposables INSTANCE = new HomePageComposables();
    private static Function2 homeTitleBar = ComposableLambdaKt.composableLambdaInstance(-1879348901, false, HomeTitleBarLambda.INSTANCE);
    private static Function2 homePicker = ComposableLambdaKt.composableLambdaInstance(255442146, false, HomePickerLambda.INSTANCE);

    public final Function2 getHomeTitleBar() {
        return homeTitleBar;
    }

    public final Function2 getHomePicker() {
        return homePicker;
    }
}

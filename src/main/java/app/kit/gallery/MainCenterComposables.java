package app.kit.gallery;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Holds the two main-center lambdas, created once at class load; MainCenterPickerLambda passes
 * mainCenterTitleBar to the picker.
 */
public final class MainCenterComposables {
    public static final MainCenterComposables INSTANCE = new MainCenterComposables();
    private static Function2 mainCenterTitleBar = ComposableLambdaKt.composableLambdaInstance(-695349940, false, MainCenterTitleBarLambda.INSTANCE);
    private static Function2 mainCenterPicker = ComposableLambdaKt.composableLambdaInstance(-187241197, false, MainCenterPickerLambda.INSTANCE);

    public final Function2 getMainCenterTitleBar() {
        return mainCenterTitleBar;
    }

    public final Function2 getMainCenterPicker() {
        return mainCenterPicker;
    }
}

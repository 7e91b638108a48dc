package app.kit.gallery;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Holds the two V2 main-center lambdas, created once at class load; MainCenterV2PickerLambda passes
 * mainCenterV2TitleBar to the picker.
 */
public final class MainCenterV2Composables {
    public static final MainCenterV2Composables INSTANCE = new MainCenterV2Composables();
    private static Function2 mainCenterV2TitleBar = ComposableLambdaKt.composableLambdaInstance(-1173623914, false, MainCenterV2TitleBarLambda.INSTANCE);
    private static Function2 mainCenterV2Picker = ComposableLambdaKt.composableLambdaInstance(-1727915235, false, MainCenterV2PickerLambda.INSTANCE);

    public final Function2 getMainCenterV2TitleBar() {
        return mainCenterV2TitleBar;
    }

    public final Function2 getMainCenterV2Picker() {
        return mainCenterV2Picker;
    }
}

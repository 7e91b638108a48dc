/*
 * Renders the V2 main-center picker as a stateless singleton. render calls
 * PickerComposable.pickerContent with the title bar held by MainCenterV2Composables, unless the
 * composer lets it skip. invoke unboxes the Composer and change flags and delegates to render.
 * MainCenterV2Composables registers INSTANCE under the key that traceEventStart receives here.
 */
package app.kit.gallery;

import ui.PickerComposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

final class MainCenterV2PickerLambda implements Function2 {
    public static final MainCenterV2PickerLambda INSTANCE = new MainCenterV2PickerLambda();

    public final void render(Composer $composer, int $changed) {
        if ((($changed & 3) == 2) && $composer.getSkipping()) {
            // When skipping, skipToGroupEnd keeps the earlier output and leaves both trace calls
            // and pickerContent unrun.
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1727915235, $changed, -1, "com.bratelio.sticker.moudle.main.kit.tab.ComposableSingletons$KitMainCenterPageV2FragmentKt.lambda-2.<anonymous> (KitMainCenterPageV2Fragment.kt:88)");
            }

            // Hands mainCenterV2TitleBar, which draws the "Make" title bar, to pickerContent.
            PickerComposable.pickerContent(false, MainCenterV2Composables.INSTANCE.getMainCenterV2TitleBar(), $composer, 48, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The casts throw ClassCastException unless the arguments are a Composer and a Number.
        this.render((Composer)composer, ((Number)changed).intValue());
        return Unit.INSTANCE;
    }
}

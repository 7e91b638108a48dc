/*
 * Renders the main-center picker as a stateless singleton. render calls
 * PickerComposable.pickerContent with the title bar held by MainCenterComposables, unless the
 * composer lets it skip. invoke unboxes the Composer and the change flags and then delegates to
 * render. MainCenterComposables registers INSTANCE under the same key that traceEventStart
 * receives here.
 */
package app.kit.gallery;

import ui.PickerComposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

final class MainCenterPickerLambda implements Function2 {
    public static final MainCenterPickerLambda INSTANCE = new MainCenterPickerLambda();

    public final void render(Composer $composer, int $changed) {
        // Skipping happens only when the low two bits of $changed equal 2 and the composer also
        // reports that it may skip.
        if ((($changed & 3) == 2) && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-187241197, $changed, -1, "com.bratelio.sticker.moudle.main.kit.tab.ComposableSingletons$KitMainCenterPageFragmentKt.lambda-2.<anonymous> (KitMainCenterPageFragment.kt:100)");
            }

            // Hands mainCenterTitleBar, which draws the "Make" title bar, to pickerContent.
            PickerComposable.pickerContent(false, MainCenterComposables.INSTANCE.getMainCenterTitleBar(), $composer, 48, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // A wrong argument type throws ClassCastException before anything is composed.
        this.render((Composer)composer, ((Number)changed).intValue());
        return Unit.INSTANCE;
    }
}

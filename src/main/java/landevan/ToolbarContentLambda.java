/*
 * Compose body for the toolbar area, held as one shared instance. It renders PickerComposable and
 * passes it the home content from LandeVanComposables, so the "Home" title bar is drawn inside the
 * picker. invoke adapts the generic two-argument function to renderContent.
 */
package landevan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import ui.PickerComposable;

final class ToolbarContentLambda implements Function2 {
    public static final ToolbarContentLambda INSTANCE;

    static {
        INSTANCE = new ToolbarContentLambda();
    }

    public final void renderContent(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and the composer is skipping, recomposition of
        // this group is skipped entirely.
        if((changed & 3) == 2 && (composer.getSkipping())) {
            composer.skipToGroupEnd();
        }
        else {
            if(ComposerKt.isTraceInProgress()) {
                // This key matches the toolbarContent key in LandeVanComposables.
                ComposerKt.traceEventStart(1039724317, changed, -1, "com.bratelio.sticker.moudle.landeVan.ComposableSingletons$LandeVanActivityKt.lambda-2.<anonymous> (LandeVanActivity.kt:50)");
            }

            // The home content is looked up at render time, which relies on LandeVanComposables
            // having finished its static initialization.
            PickerComposable.render(false, LandeVanComposables.INSTANCE.getHomeContent(), composer, 0x30, 1);
            if(ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override  // kotlin.jvm.functions.Function2
    public Object invoke(Object composer, Object changed) {
        // The changed flags arrive boxed and are unboxed to an int; Unit is returned for every
        // call.
        this.renderContent(((Composer)composer), ((Number)changed).intValue());
        return Unit.INSTANCE;
    }
}

/*
 * Compose body that draws a centered title bar titled "Home", held as one shared instance. invoke
 * adapts the generic two-argument function form to renderContent by casting the composer and
 * unboxing the changed flags. LandeVanComposables wraps this instance as its home content.
 */
package landevan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.kit.gallery.CenterTitleBar;

final class HomeContentLambda implements Function2 {
    public static final HomeContentLambda INSTANCE;

    static {
        INSTANCE = new HomeContentLambda();
    }

    public final void renderContent(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and the composer reports skipping, nothing here
        // needs recomposing, so the whole group is skipped.
        if((changed & 3) == 2 && (composer.getSkipping())) {
            composer.skipToGroupEnd();
        }
        else {
            // Trace events are emitted only while Compose tracing is active, and each start is
            // paired with an end below.
            if(ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(346694468, changed, -1, "com.bratelio.sticker.moudle.landeVan.ComposableSingletons$LandeVanActivityKt.lambda-1.<anonymous> (LandeVanActivity.kt:51)");
            }

            CenterTitleBar.centerTitleBar(null, "Home", false, false, composer, 432, 9);
            if(ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override  // kotlin.jvm.functions.Function2
    public Object invoke(Object composer, Object changed) {
        // The Number cast expects a boxed int for the flags; the function always returns Unit.
        this.renderContent(((Composer)composer), ((Number)changed).intValue());
        return Unit.INSTANCE;
    }
}

/*
 * Draws the home page title bar. This stateless singleton calls CenterTitleBar.centerTitleBar with
 * the text "Home" unless the composer lets it skip. HomePageComposables wraps INSTANCE under the
 * key used in traceEventStart here.
 */
package app.kit.gallery;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

final class HomeTitleBarLambda implements Function2 {
    public static final HomeTitleBarLambda INSTANCE = new HomeTitleBarLambda();

    public final void render(Composer $composer, int $changed) {
        // A skip keeps the bar composed earlier, and neither the trace calls nor centerTitleBar
        // run.
        if ((($changed & 3) == 2) && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1879348901, $changed, -1, "com.bratelio.sticker.moudle.main.kit.tab.ComposableSingletons$KitHomePageFragmentKt.lambda-1.<anonymous> (KitHomePageFragment.kt:102)");
            }

            // null goes in the position where the main-center bars pass a full-width modifier.
            CenterTitleBar.centerTitleBar(null, "Home", false, false, $composer, 48, 13);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        this.render((Composer)composer, ((Number)changed).intValue());
        return Unit.INSTANCE;
    }
}

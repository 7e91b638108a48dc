/*
 * Draws the V2 main-center title bar. It calls CenterTitleBar.centerTitleBar with "Make" at full
 * width, the same call the first main-center bar makes, unless the composer lets it skip.
 * MainCenterV2Composables wraps INSTANCE under the key passed to traceEventStart.
 */
package app.kit.gallery;

import androidx.compose.foundation.layout.SizeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.Modifier;

final class MainCenterV2TitleBarLambda implements Function2 {
    public static final MainCenterV2TitleBarLambda INSTANCE = new MainCenterV2TitleBarLambda();

    public final void render(Composer $composer, int $changed) {
        // Skipping requires both the low two bits of $changed to equal 2 and the composer to
        // report that it may skip.
        if ((($changed & 3) == 2) && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1173623914, $changed, -1, "com.bratelio.sticker.moudle.main.kit.tab.ComposableSingletons$KitMainCenterPageV2FragmentKt.lambda-1.<anonymous> (KitMainCenterPageV2Fragment.kt:89)");
            }

            // Fraction 1.0 makes the bar take the whole available width.
            CenterTitleBar.centerTitleBar(SizeKt.fillMaxWidth(Modifier.Companion, 1.0F), "Make", false, false, $composer, 54, 12);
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

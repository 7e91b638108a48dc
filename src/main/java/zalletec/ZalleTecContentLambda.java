/*
 * Draws the ZalleTec UI as a Compose lambda: invoke unboxes the arguments and calls content, which
 * wraps ZalleTecKt.ZalleTec in trace markers while tracing is active. ZalleTecComposables wraps
 * INSTANCE with composableLambdaInstance.
 */
package zalletec;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class ZalleTecContentLambda implements Function2 {
    public static final ZalleTecContentLambda INSTANCE = new ZalleTecContentLambda();

    ZalleTecContentLambda() {
    }

    /**
     * Draws the ZalleTec content, or skips the whole group on recomposition when nothing
     * changed.
     */
    public final void content(Composer composer, int changed) {
        // Skips only when the two low change bits equal 2 and the composer allows skipping:
        // changed 2 with skipping skips, changed 0 or 3 always draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(311506661, changed, -1, "com.bratelio.sticker.lib_renrizo.permission.ui.bottom.noti.ComposableSingletons$ZalleTecBottomFragmentKt.lambda-1.<anonymous> (ZalleTecBottomFragment.kt:19)");
            }
            ZalleTecKt.ZalleTec(null, composer, 0, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // The Function2 entry point: unboxes the change flags from any Number and always returns
        // Unit.
        content((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }
}

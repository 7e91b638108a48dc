package zalletec;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.StickerKitRenriZoTheme;

final class ZalleTecThemedLambda implements Function2 {
    public static final ZalleTecThemedLambda INSTANCE = new ZalleTecThemedLambda();

    ZalleTecThemedLambda() {
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        invoke((Composer) p1, ((Number) p2).intValue());
        return Unit.INSTANCE;
    }

    /**
     * Wraps the ZalleTec content (ZalleTecContentLambda) in MakePackTheme, with the same skip
     * rule as that content.
     */
    public final void invoke(Composer composer, int changed) {
        // Skip only when no argument changed and the composer allows skipping; otherwise recompose
        // and trace.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(931496393, changed, -1, "com.bratelio.sticker.lib_renrizo.permission.ui.bottom.noti.ComposableSingletons$ZalleTecBottomFragmentKt.lambda-2.<anonymous> (ZalleTecBottomFragment.kt:18)");
            }
            // The content is taken from the singleton holder, so the theme always renders ZalleTecContentLambda.
            StickerKitRenriZoTheme.applyTheme(false, false, ZalleTecComposables.INSTANCE.getContent(), composer, 384, 3);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}

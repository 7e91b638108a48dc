package album;

import androidx.compose.ui.input.nestedscroll.NestedScrollModifierKt;
import androidx.compose.ui.platform.NestedScrollInteropConnectionKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import androidx.compose.ui.Modifier;

import com.bratelio.sticker.moudle.main.kit.photo.PhotoAlbumListKt;

final class PhotoAlbumListContentLambda implements Function2<Composer, Integer, Unit> {
    public static final PhotoAlbumListContentLambda INSTANCE = new PhotoAlbumListContentLambda();

    PhotoAlbumListContentLambda() {
    }

    @Override
    public Unit invoke(Composer composer, Integer num) {
        Content(composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void Content(Composer composer, int changed) {
        // The body is skipped, and composer.skipToGroupEnd() called instead, only when the low two bits of changed
        // equal 2 and composer.getSkipping() returns true.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                // This key must stay equal to the one registered for content in
                // PhotoAlbumListSingletons.
                ComposerKt.traceEventStart(-685953221, changed, -1, "com.bratelio.sticker.moudle.main.kit.photo.ComposableSingletons$PhotoAlbumListKt.lambda-1.<anonymous> (PhotoAlbumList.kt:84)");
            }
            // album list wired to the view system's nested scrolling
            PhotoAlbumListKt.PhotoAlbumList(NestedScrollModifierKt.nestedScroll(Modifier.Companion, NestedScrollInteropConnectionKt.rememberNestedScrollInteropConnection(null, composer, 0, 1), null), null, composer, 0, 2);
            // ComposerKt.traceEventEnd closes the ComposerKt.traceEventStart call above, and both are guarded by the same ComposerKt.isTraceInProgress() check.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }
}

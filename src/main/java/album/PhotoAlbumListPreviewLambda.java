package album;

import ui.PickerComposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

final class PhotoAlbumListPreviewLambda implements Function2<Composer, Integer, Unit> {
    public static final PhotoAlbumListPreviewLambda INSTANCE = new PhotoAlbumListPreviewLambda();

    PhotoAlbumListPreviewLambda() {
    }

    @Override
    public Unit invoke(Composer composer, Integer num) {
        Preview(composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void Preview(Composer composer, int changed) {
        // The same skip rule as the content lambda applies: the low two bits of changed equal 2 and
        // composer.getSkipping() is true.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(130549506, changed, -1, "com.bratelio.sticker.moudle.main.kit.photo.ComposableSingletons$PhotoAlbumListKt.lambda-2.<anonymous> (PhotoAlbumList.kt:83)");
            }
            // The preview wraps content, so changing content also changes what this preview
            // renders.
            PickerComposable.Theme(false, PhotoAlbumListSingletons.INSTANCE.getContent(), composer, 48, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }
}

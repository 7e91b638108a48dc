package album;

import ui.PickerComposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import m0.l_2;
import m0.o_2;

final class PhotoAlbumListPreviewLambda implements Function2<l_2, Integer, Unit> {
    public static final PhotoAlbumListPreviewLambda INSTANCE = new PhotoAlbumListPreviewLambda();

    PhotoAlbumListPreviewLambda() {
    }

    @Override
    public Unit invoke(l_2 composer, Integer num) {
        Preview(composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void Preview(l_2 composer, int i) {
        // The same skip rule as the content lambda applies: the low two bits of i equal 2 and
        // composer.h() is true.
        if ((i & 3) != 2 || !composer.h()) {
            if (o_2.G()) {
                o_2.S(130549506, i, -1, "com.bratelio.sticker.moudle.main.kit.photo.ComposableSingletons$PhotoAlbumListKt.lambda-2.<anonymous> (PhotoAlbumList.kt:83)");
            }
            // The preview wraps lambda1, so changing lambda1 also changes what this preview
            // renders.
            PickerComposable.Theme(false, PhotoAlbumListSingletons.INSTANCE.getLambda1(), composer, 48, 1);
            if (o_2.G()) {
                o_2.R();
            }
        } else {
            composer.I();
        }
    }
}

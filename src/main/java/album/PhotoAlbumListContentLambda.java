package album;

import androidx.compose.ui.input.nestedscroll.a_2;
import androidx.compose.ui.platform.m2_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import m0.l_2;
import m0.o_2;

import y0.g_2;

import com.bratelio.sticker.moudle.main.kit.photo.PhotoAlbumListKt;

final class PhotoAlbumListContentLambda implements Function2<l_2, Integer, Unit> {
    public static final PhotoAlbumListContentLambda INSTANCE = new PhotoAlbumListContentLambda();

    PhotoAlbumListContentLambda() {
    }

    @Override
    public Unit invoke(l_2 composer, Integer num) {
        Content(composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void Content(l_2 composer, int i) {
        // The body is skipped, and composer.I() called instead, only when the low two bits of i
        // equal 2 and composer.h() returns true.
        if ((i & 3) != 2 || !composer.h()) {
            if (o_2.G()) {
                // This key must stay equal to the one registered for lambda1 in
                // PhotoAlbumListSingletons.
                o_2.S(-685953221, i, -1, "com.bratelio.sticker.moudle.main.kit.photo.ComposableSingletons$PhotoAlbumListKt.lambda-1.<anonymous> (PhotoAlbumList.kt:84)");
            }
            // album list wired to the view system's nested scrolling
            PhotoAlbumListKt.PhotoAlbumList(a_2.b(g_2.a_5, m2_2.h(null, composer, 0, 1), null, 2, null), null, composer, 0, 2);
            // o_2.R closes the o_2.S call above, and both are guarded by the same o_2.G() check.
            if (o_2.G()) {
                o_2.R();
            }
        } else {
            composer.I();
        }
    }
}

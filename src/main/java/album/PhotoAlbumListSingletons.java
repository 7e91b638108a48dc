package album;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class PhotoAlbumListSingletons {
    public static final PhotoAlbumListSingletons INSTANCE = new PhotoAlbumListSingletons();

    private static Function2 lambda1 = ComposableLambdaKt.composableLambdaInstance(-685953221, false, PhotoAlbumListContentLambda.INSTANCE);

    private static Function2 lambda2 = ComposableLambdaKt.composableLambdaInstance(130549506, false, PhotoAlbumListPreviewLambda.INSTANCE);

    /**
     * lambda1 and lambda2 are created once, when the class loads. Their keys match the keys passed
     * to ComposerKt.traceEventStart in PhotoAlbumListContentLambda and PhotoAlbumListPreviewLambda.
     */
    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function2 getLambda2() {
        return lambda2;
    }
}

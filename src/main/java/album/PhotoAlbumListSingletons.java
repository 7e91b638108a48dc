package album;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class PhotoAlbumListSingletons {
    public static final PhotoAlbumListSingletons INSTANCE = new PhotoAlbumListSingletons();

    private static Function2 content = ComposableLambdaKt.composableLambdaInstance(-685953221, false, PhotoAlbumListContentLambda.INSTANCE);

    private static Function2 preview = ComposableLambdaKt.composableLambdaInstance(130549506, false, PhotoAlbumListPreviewLambda.INSTANCE);

    /**
     * content and preview are created once, when the class loads. Their keys match the keys passed
     * to ComposerKt.traceEventStart in PhotoAlbumListContentLambda and PhotoAlbumListPreviewLambda.
     */
    public final Function2 getContent() {
        return content;
    }

    public final Function2 getPreview() {
        return preview;
    }
}

/*
 * Singleton that builds the TagConfig on the first getTagConfig call by parsing the editor-choice
 * header config from ConfigLoader, then returns that same result afterwards.
 */
package app.tags;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import app.pelrimex.ConfigLoader;

import com.bratelio.sticker.moudle.main.packs.tag.TagConfig;

public final class TagConfigHolder {
    public static final TagConfigHolder INSTANCE;
    public static final int MAX_TAGS = 8;
    private static final Lazy tagConfig;

    private static final TagConfig createDefaultTagConfig() {
        return TagConfigParserKt.parseTagConfig(ConfigLoader.getInstance().getEditorChoiceHeaderConfig());
    }

    public final TagConfig getTagConfig() {
        return (TagConfig) tagConfig.getValue();
    }

    private TagConfigHolder() {
    }

    static {
        INSTANCE = new TagConfigHolder();
        // Kotlin's lazy with no mode is synchronized, so the parse runs once even when threads
        // race; if parsing throws, the exception reaches the caller and the next call tries again.
        tagConfig = LazyKt.lazy(new Function0() {
            public Object invoke() {
                return createDefaultTagConfig();
            }
        });
    }

}

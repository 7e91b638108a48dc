/*
 * Carries the storage and process tag that Prefs.getInstance reads when it builds its instance;
 * build it with Builder and pass it to Prefs.init.
 */
package prefs;

/**
 * Setup of {@link Prefs}: its storage and the tag of the process it runs in.
 */
public final class PrefsConfig {

    final CacheStorage storage;
    final String processTag;

    private PrefsConfig(Builder builder) {
        this.storage = builder.storage;
        // A null tag becomes "", which CacheStorage maps to the base file; a null storage makes
        // Prefs create a default one.
        this.processTag = builder.processTag == null ? "" : builder.processTag;
    }

    public static final class Builder {
        private CacheStorage storage;
        private String processTag;

        public Builder storage(CacheStorage storage) {
            this.storage = storage;
            return this;
        }

        public Builder processTag(String processTag) {
            this.processTag = processTag;
            return this;
        }

        public PrefsConfig build() {
            return new PrefsConfig(this);
        }
    }
}

// Stand-in for androidx.work's Configuration (not served): the executor workers run on.
package androidx.work;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Configuration {
    private final Executor mExecutor;

    Configuration(Builder builder) {
        // Always two threads here; the library sizes its default pool by processor count, from two
        // to four.
        mExecutor = builder.mExecutor != null ? builder.mExecutor : Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "WorkManager-worker");
            t.setDaemon(true);
            return t;
        });
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    public interface Provider {
        Configuration getWorkManagerConfiguration();
    }

    public static final class Builder {
        Executor mExecutor;

        public Builder() {
        }

        public Builder setExecutor(Executor executor) {
            mExecutor = executor;
            return this;
        }

        public Builder setMinimumLoggingLevel(int loggingLevel) {
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}

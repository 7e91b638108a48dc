// Stand-in for androidx.work's WorkRequest (not served): a worker class with its input, tags, delay and constraints.
package androidx.work;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Freezes a builder's worker class, input, tags and constraints under a random id; unlike
 * androidx.work, its Builder has no setInitialDelay or setBackoffCriteria.
 */
public abstract class WorkRequest {
    public static final long DEFAULT_BACKOFF_DELAY_MILLIS = 30000L;

    final UUID mId;
    final Class<? extends ListenableWorker> mWorkerClass;
    final Data mInputData;
    final Set<String> mTags;
    final long mInitialDelayMillis;
    final Constraints mConstraints;
    final long mIntervalMillis;

    WorkRequest(Builder<?, ?> builder, long intervalMillis) {
        mId = UUID.randomUUID();
        mWorkerClass = builder.mWorkerClass;
        mInputData = builder.mInputData;
        mTags = Collections.unmodifiableSet(new LinkedHashSet<>(builder.mTags));
        mInitialDelayMillis = builder.mInitialDelayMillis;
        mConstraints = builder.mConstraints;
        mIntervalMillis = intervalMillis;
    }

    public UUID getId() {
        return mId;
    }

    public Set<String> getTags() {
        return mTags;
    }

    public abstract static class Builder<B extends Builder<B, W>, W extends WorkRequest> {
        final Class<? extends ListenableWorker> mWorkerClass;
        Data mInputData = Data.EMPTY;
        final Set<String> mTags = new LinkedHashSet<>();
        long mInitialDelayMillis;
        Constraints mConstraints = Constraints.NONE;

        Builder(Class<? extends ListenableWorker> workerClass) {
            mWorkerClass = workerClass;
            mTags.add(workerClass.getName());
        }

        abstract B getThisObject();

        public abstract W build();

        public B setInputData(Data inputData) {
            mInputData = inputData;
            return getThisObject();
        }

        public B addTag(String tag) {
            mTags.add(tag);
            return getThisObject();
        }

        public B setConstraints(Constraints constraints) {
            mConstraints = constraints;
            return getThisObject();
        }
    }
}

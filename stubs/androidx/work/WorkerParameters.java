// Stand-in for androidx.work's WorkerParameters (not served): what a worker is constructed with.
package androidx.work;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Unlike androidx.work, this stub has no getNetwork or getTriggeredContentUris.
 */
public final class WorkerParameters {
    private final UUID mId;
    private final Data mInputData;
    private final Set<String> mTags;
    private final int mRunAttemptCount;
    private final Executor mExecutor;

    WorkerParameters(UUID id, Data inputData, Set<String> tags, int runAttemptCount, Executor executor) {
        mId = id;
        mInputData = inputData;
        mTags = tags;
        mRunAttemptCount = runAttemptCount;
        mExecutor = executor;
    }

    public UUID getId() {
        return mId;
    }

    public Data getInputData() {
        return mInputData;
    }

    public Set<String> getTags() {
        return mTags;
    }

    public int getRunAttemptCount() {
        return mRunAttemptCount;
    }

    public Executor getBackgroundExecutor() {
        return mExecutor;
    }
}

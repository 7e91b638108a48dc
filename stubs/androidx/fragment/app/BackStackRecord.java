// Stand-in for androidx.fragment (not served): the transaction a FragmentManager hands out and runs.
package androidx.fragment.app;

final class BackStackRecord extends FragmentTransaction {
    final FragmentManager mManager;
    boolean mPop;
    private boolean mCommitted;

    BackStackRecord(FragmentManager manager) {
        mManager = manager;
    }

    private void checkCommitted() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
    }

    @Override
    public int commit() {
        checkCommitted();
        return mManager.scheduleCommit(this, false);
    }

    @Override
    public int commitAllowingStateLoss() {
        checkCommitted();
        return mManager.scheduleCommit(this, true);
    }

    @Override
    public void commitNow() {
        checkCommitted();
        mManager.commitNow(this);
    }

    @Override
    public void commitNowAllowingStateLoss() {
        checkCommitted();
        // Identical to commitNow; the library runs this one with state loss allowed.
        mManager.commitNow(this);
    }
}

// Stand-in for androidx.fragment (not served): a Fragment whose FragmentManager attaches it to its host, creates
// its view into its container and runs onAttach..onCreate..onCreateView..onViewCreated..onStart..onResume and back
// down to onDestroyView..onDestroy..onDetach; it is a LifecycleOwner, has a view LifecycleOwner between
// onCreateView and onDestroyView, its own ViewModelStore, a child FragmentManager, and result launchers that go
// through its Activity.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the library's Fragment, this is not a SavedStateRegistryOwner, so no SavedStateRegistry
 * can be had from it or set on its views.
 */
public class Fragment implements LifecycleOwner, ViewModelStoreOwner, HasDefaultViewModelProviderFactory,
        ActivityResultCaller {

    static final int INITIALIZING = -1;
    static final int ATTACHED = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    String mWho = UUID.randomUUID().toString();
    Bundle mSavedFragmentState;
    SparseArray<Parcelable> mSavedViewState;
    Bundle mArguments;
    String mTag;
    int mContainerId;
    ViewGroup mContainer;
    View mView;
    boolean mAdded;
    boolean mRemoving;
    boolean mHidden;
    boolean mDetached;
    int mBackStackNesting;
    int mMaxState = RESUMED;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    Fragment mParentFragment;
    FragmentManager mChildFragmentManager;
    private boolean mMenuVisible = true;
    private Object mSharedElementEnterTransition;
    private Object mSharedElementReturnTransition;
    private Object mEnterTransition;
    private Object mExitTransition;
    private boolean mPostponed;
    private LayoutInflater mLayoutInflater;

    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    private ViewLifecycleOwner mViewLifecycleOwner;
    private ViewModelStore mViewModelStore;
    private final AtomicInteger mNextLocalRequestCode = new AtomicInteger();

    static final class ViewLifecycleOwner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    public Fragment() {
    }

    // ----- arguments, identity, host -----

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final Bundle requireArguments() {
        if (mArguments == null) throw new IllegalStateException("Fragment " + this + " does not have any arguments.");
        return mArguments;
    }

    public final String getTag() {
        return mTag;
    }

    public final int getId() {
        return mContainerId;
    }

    public Context getContext() {
        return mHost;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        return context;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public final FragmentActivity requireActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public final Object getHost() {
        return mHost;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    public final Fragment requireParentFragment() {
        if (mParentFragment == null) {
            throw new IllegalStateException("Fragment " + this + " is not a child Fragment, it is directly attached to "
                    + getContext());
        }
        return mParentFragment;
    }

    @Deprecated
    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public final FragmentManager getParentFragmentManager() {
        if (mFragmentManager == null) throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        return mFragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            if (mHost == null) throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            mChildFragmentManager = new FragmentManager(mHost, this);
            mChildFragmentManager.syncState(mState);
        }
        return mChildFragmentManager;
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean isDetached() {
        return mDetached;
    }

    public final boolean isRemoving() {
        return mRemoving;
    }

    public final boolean isResumed() {
        return mState >= RESUMED;
    }

    public final boolean isHidden() {
        return mHidden;
    }

    public final boolean isVisible() {
        return isAdded() && !isHidden() && mView != null && mView.getWindowToken() != null
                && mView.getVisibility() == View.VISIBLE;
    }

    /**
     * Always false here; the library returns whether its FragmentManager has saved state, which
     * makes commit and setArguments throw.
     */
    public final boolean isStateSaved() {
        return false;
    }

    public void setMenuVisibility(boolean menuVisible) {
        // Only records the flag; the library also asks the host to redraw its options menu when a
        // fragment with a menu changes visibility.
        mMenuVisible = menuVisible;
    }

    public final boolean isMenuVisible() {
        return mMenuVisible;
    }

    // ----- view -----

    public View getView() {
        return mView;
    }

    public final View requireView() {
        if (mView == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        return mView;
    }

    public LifecycleOwner getViewLifecycleOwner() {
        if (mViewLifecycleOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner for " + this
                    + " when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
        return mViewLifecycleOwner;
    }

    public final LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) mLayoutInflater = performGetLayoutInflater(null);
        return mLayoutInflater;
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        if (mHost == null) throw new IllegalStateException("onGetLayoutInflater() cannot be executed until the Fragment is attached to the FragmentManager.");
        // The library installs the child FragmentManager's view factory on this clone so that
        // <fragment> tags inflate as child fragments; here it is a plain clone of the host's
        // inflater.
        return mHost.getLayoutInflater().cloneInContext(mHost);
    }

    LayoutInflater performGetLayoutInflater(Bundle savedInstanceState) {
        mLayoutInflater = onGetLayoutInflater(savedInstanceState);
        return mLayoutInflater;
    }

    // ----- lifecycle -----

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        if (mFragmentManager == null) throw new IllegalStateException("Can't access ViewModels from detached fragment");
        if (mViewModelStore == null) mViewModelStore = FragmentViewModelStores.of(mHost).forWho(mWho);
        return mViewModelStore;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The library returns a SavedStateViewModelFactory built from the application and the
        // arguments; this factory only calls no-argument constructors, so ViewModels taking a
        // SavedStateHandle or Application cannot be made.
        return ViewModelProvider.NewInstanceFactory.getInstance();
    }

    public void onAttach(Context context) {
        Activity activity = mHost;
        if (activity != null) onAttach(activity);
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Deprecated
    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
    }

    // ----- state machine steps, run by the FragmentManager -----

    void performAttach() {
        if (mLifecycleRegistry.getCurrentState() == Lifecycle.State.DESTROYED) {
            // a fragment added again after it was destroyed starts a new lifecycle
            mLifecycleRegistry = new LifecycleRegistry(this);
        }
        onAttach((Context) mHost);
        if (mChildFragmentManager != null) mChildFragmentManager.syncState(ATTACHED);
    }

    void performCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(FragmentManager.SAVED_STATE_KEY)) {
            getChildFragmentManager().restoreAllState(savedInstanceState.getBundle(FragmentManager.SAVED_STATE_KEY));
        }
        // No super-call check here; the library throws SuperNotCalledException when an override of
        // onCreate, onStart or another lifecycle callback skips super.
        onCreate(savedInstanceState);
        mState = CREATED;
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(CREATED);
    }

    void performCreateView(ViewGroup container, Bundle savedInstanceState) {
        mContainer = container;
        mViewLifecycleOwner = new ViewLifecycleOwner();
        LayoutInflater inflater = performGetLayoutInflater(savedInstanceState);
        mView = onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            mViewLifecycleOwner = null;
            return;
        }
        ViewTreeLifecycleOwner.set(mView, mViewLifecycleOwner);
        ViewTreeViewModelStoreOwner.set(mView, this);
        onViewLifecycleOwnerSet(mView);
        if (container != null && mView.getParent() == null) container.addView(mView);
        if (mHidden) mView.setVisibility(View.GONE);
        onViewCreated(mView, savedInstanceState);
        mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    /** Hook for DialogFragment: the view exists, onViewCreated has not run yet. */
    void onViewLifecycleOwnerSet(View view) {
    }

    void performActivityCreated(Bundle savedInstanceState) {
        onActivityCreated(savedInstanceState);
        if (mView != null) {
            if (mSavedViewState != null) mView.restoreHierarchyState(mSavedViewState);
            onViewStateRestored(savedInstanceState);
        }
        mSavedViewState = null;
        mSavedFragmentState = null;
        mState = ACTIVITY_CREATED;
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(ACTIVITY_CREATED);
    }

    void performStart() {
        onStart();
        mState = STARTED;
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (mViewLifecycleOwner != null) mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(STARTED);
    }

    void performResume() {
        onResume();
        mState = RESUMED;
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (mViewLifecycleOwner != null) mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(RESUMED);
    }

    void performPause() {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(STARTED);
        if (mViewLifecycleOwner != null) mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mState = STARTED;
        onPause();
    }

    void performStop() {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(ACTIVITY_CREATED);
        if (mViewLifecycleOwner != null) mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        mState = ACTIVITY_CREATED;
        onStop();
    }

    void performDestroyView() {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(CREATED);
        if (mViewLifecycleOwner != null) mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        mState = CREATED;
        onDestroyView();
        if (mView != null && mView.getParent() instanceof ViewGroup) ((ViewGroup) mView.getParent()).removeView(mView);
        mView = null;
        mContainer = null;
        mViewLifecycleOwner = null;
    }

    void performDestroy() {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(ATTACHED);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        mState = ATTACHED;
        onDestroy();
        if (mHost != null && !mHost.isChangingConfigurations()) FragmentViewModelStores.of(mHost).clear(mWho);
        mViewModelStore = null;
    }

    void performDetach() {
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchState(INITIALIZING);
        mState = INITIALIZING;
        onDetach();
        mLayoutInflater = null;
    }

    /** The state kept for a recreated host: the fragment's own bundle and its children's. */
    Bundle performSaveInstanceState() {
        Bundle out = new Bundle();
        onSaveInstanceState(out);
        if (mChildFragmentManager != null) out.putBundle(FragmentManager.SAVED_STATE_KEY, mChildFragmentManager.saveAllState());
        return out;
    }

    void performHiddenChanged(boolean hidden) {
        mHidden = hidden;
        if (mView != null) mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        onHiddenChanged(hidden);
    }

    void performConfigurationChanged(Configuration newConfig) {
        onConfigurationChanged(newConfig);
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchConfigurationChanged(newConfig);
    }

    void performLowMemory() {
        onLowMemory();
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchLowMemory();
    }

    void performMultiWindowModeChanged(boolean inMultiWindow) {
        onMultiWindowModeChanged(inMultiWindow);
        if (mChildFragmentManager != null) mChildFragmentManager.dispatchMultiWindowModeChanged(inMultiWindow);
    }

    // ----- activities and results -----

    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    public void startActivity(Intent intent, Bundle options) {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        mHost.startActivity(intent, options);
    }

    @Deprecated
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        // Each call registers a launcher on the activity's registry, keyed by mWho and the request
        // code; the library launches through its FragmentManager's own launcher and looks the
        // fragment up by its who when the result arrives.
        mHost.getActivityResultRegistry().register("fragment_" + mWho + "_legacy_rq#" + requestCode,
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> onActivityResult(requestCode, result.getResultCode(), result.getData()))
                .launch(intent);
    }

    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Deprecated
    public final void requestPermissions(String[] permissions, int requestCode) {
        if (mHost == null) throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        mHost.getActivityResultRegistry().register("fragment_" + mWho + "_legacy_perm#" + requestCode,
                new ActivityResultContract<String[], Intent>() {
                    @Override
                    public Intent createIntent(Context context, String[] input) {
                        return new Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
                                .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, input);
                    }

                    @Override
                    public Intent parseResult(int resultCode, Intent intent) {
                        // The result code is ignored and the raw intent is passed on; the
                        // library's permission contract gives no results unless the code is
                        // RESULT_OK.
                        return intent;
                    }
                },
                (Intent data) -> {
                    String[] perms = data == null ? null : data.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS);
                    int[] grants = data == null ? null : data.getIntArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS);
                    onRequestPermissionsResult(requestCode, perms == null ? new String[0] : perms, grants == null ? new int[0] : grants);
                })
                .launch(permissions);
    }

    @Deprecated
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return mHost != null && mHost.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
            ActivityResultCallback<O> callback) {
        // Nothing checks when this is called, and registration waits for the first launch; the
        // library throws once the fragment is past CREATED and registers with the activity's
        // registry when the fragment attaches.
        String key = "fragment_" + mWho + "_rq#" + mNextLocalRequestCode.getAndIncrement();
        return new ActivityResultLauncher<I>() {
            private ActivityResultLauncher<I> mDelegate;

            @Override
            public void launch(I input) {
                if (mDelegate == null) {
                    mDelegate = requireActivity().getActivityResultRegistry().register(key, Fragment.this, contract, callback);
                }
                mDelegate.launch(input);
            }

            @Override
            public void unregister() {
                if (mDelegate != null) mDelegate.unregister();
                mDelegate = null;
            }

            @Override
            public ActivityResultContract<I, ?> getContract() {
                return contract;
            }
        };
    }

    // ----- transitions (kept; the stand-in runs no animations) -----

    public void setSharedElementEnterTransition(Object transition) {
        mSharedElementEnterTransition = transition;
    }

    public Object getSharedElementEnterTransition() {
        return mSharedElementEnterTransition;
    }

    public void setSharedElementReturnTransition(Object transition) {
        mSharedElementReturnTransition = transition;
    }

    public Object getSharedElementReturnTransition() {
        // Null when unset; the library's getter falls back to the shared element enter transition
        // then.
        return mSharedElementReturnTransition;
    }

    public void setEnterTransition(Object transition) {
        mEnterTransition = transition;
    }

    public Object getEnterTransition() {
        return mEnterTransition;
    }

    public void setExitTransition(Object transition) {
        mExitTransition = transition;
    }

    public Object getExitTransition() {
        return mExitTransition;
    }

    /**
     * Only a flag here; in the library this delays the fragment's enter transition until
     * startPostponedEnterTransition.
     */
    public void postponeEnterTransition() {
        mPostponed = true;
    }

    public void startPostponedEnterTransition() {
        mPostponed = false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{')
                .append(Integer.toHexString(System.identityHashCode(this))).append("} (").append(mWho);
        if (mContainerId != 0) sb.append(" id=0x").append(Integer.toHexString(mContainerId));
        if (mTag != null) sb.append(" tag=").append(mTag);
        return sb.append(')').toString();
    }
}

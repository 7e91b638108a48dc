// Stand-in for androidx.viewpager2 (not served here): the members the app calls, doing the real work.
// Each page is a FrameLayout container; when the page is laid out in the ViewPager2, the page's fragment is
// added into it through the host's FragmentManager, and removed when the page is recycled. As in ViewPager2, only
// the current page's fragment is resumed; the others are kept started.
package androidx.viewpager2.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.HashMap;

public abstract class FragmentStateAdapter extends RecyclerView.Adapter<FragmentViewHolder> {
    private final FragmentManager mFragmentManager;
    private final Lifecycle mLifecycle;
    private final HashMap<Long, Fragment> mFragments = new HashMap<>();
    private ViewPager2 mViewPager;
    private final ViewPager2.OnPageChangeCallback mPageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            updateMaxLifecycle();
        }
    };

    public FragmentStateAdapter(FragmentActivity fragmentActivity) {
        this(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getLifecycle());
    }

    public FragmentStateAdapter(Fragment fragment) {
        this(fragment.getChildFragmentManager(), fragment.getLifecycle());
    }

    public FragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        mFragmentManager = fragmentManager;
        mLifecycle = lifecycle;
        super.setHasStableIds(true);
    }

    public abstract Fragment createFragment(int position);

    @Override
    public final FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.setSaveEnabled(false);
        return new FragmentViewHolder(container);
    }

    @Override
    public final void onBindViewHolder(FragmentViewHolder holder, int position) {
        long id = getItemId(position);
        if (holder.mBoundId != null && holder.mBoundId != id) removeFragment(holder.mBoundId);
        holder.mBoundId = id;
        if (!mFragments.containsKey(id)) mFragments.put(id, createFragment(position));
        if (holder.itemView.getParent() != null) placeFragment(holder);
        else holder.itemView.post(() -> placeFragment(holder));
    }

    @Override
    public final void onViewAttachedToWindow(FragmentViewHolder holder) {
        placeFragment(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getParent() instanceof ViewPager2) {
            mViewPager = (ViewPager2) recyclerView.getParent();
            mViewPager.registerOnPageChangeCallback(mPageCallback);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (mViewPager != null) mViewPager.unregisterOnPageChangeCallback(mPageCallback);
        mViewPager = null;
    }

    /** The lifecycle a page's fragment may reach: resumed for the current page, started for the others. */
    private Lifecycle.State maxLifecycle(long id) {
        return mViewPager == null || getItemId(mViewPager.getCurrentItem()) == id
                ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED;
    }

    private void updateMaxLifecycle() {
        if (mFragmentManager.isDestroyed()) return;
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (java.util.Map.Entry<Long, Fragment> page : mFragments.entrySet()) {
            // Only the max lifecycle is set in this stub; the library's adapter also sets each
            // added fragment's menu visibility, true for the current page and false for the
            // others.
            if (page.getValue().isAdded()) transaction.setMaxLifecycle(page.getValue(), maxLifecycle(page.getKey()));
        }
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public final void onViewRecycled(FragmentViewHolder holder) {
        if (holder.mBoundId != null) removeFragment(holder.mBoundId);
        holder.mBoundId = null;
    }

    private void placeFragment(FragmentViewHolder holder) {
        Fragment fragment = holder.mBoundId == null ? null : mFragments.get(holder.mBoundId);
        if (fragment == null || mFragmentManager.isDestroyed()) return;
        FrameLayout container = holder.getContainer();
        if (fragment.isAdded()) {
            View view = fragment.getView();
            if (view != null && view.getParent() != container) {
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                container.removeAllViews();
                container.addView(view);
            }
            return;
        }
        if (mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return;
        mFragmentManager.beginTransaction()
                .add(container.getId(), fragment, "f" + holder.mBoundId)
                .setMaxLifecycle(fragment, maxLifecycle(holder.mBoundId))
                .commitNowAllowingStateLoss();
    }

    private void removeFragment(long id) {
        // The fragment is dropped together with its state, so binding the page again later calls
        // createFragment for a fresh one; the library instead saves the instance state of a
        // removed fragment whose item is still contained and restores it into the new fragment.
        Fragment fragment = mFragments.remove(id);
        if (fragment == null || !fragment.isAdded() || mFragmentManager.isDestroyed()) return;
        View view = fragment.getView();
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean containsItem(long itemId) {
        return itemId >= 0 && itemId < getItemCount();
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        throw new UnsupportedOperationException("Stable Ids are required for the adapter to function properly, and the adapter takes care of setting the flag.");
    }
}

// Stand-in for androidx.fragment (not served): keeps each fragment's ViewModelStore, by the fragment's id, in a
// ViewModel of its Activity, so fragment ViewModels outlive a configuration change as the Activity's do.
package androidx.fragment.app;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.util.HashMap;

final class FragmentViewModelStores extends ViewModel {
    private final HashMap<String, ViewModelStore> mStores = new HashMap<>();

    FragmentViewModelStores() {
    }

    static FragmentViewModelStores of(FragmentActivity host) {
        return new ViewModelProvider(host.getViewModelStore(), ViewModelProvider.NewInstanceFactory.getInstance())
                .get("androidx.fragment.app.FragmentViewModelStores", FragmentViewModelStores.class);
    }

    ViewModelStore forWho(String who) {
        ViewModelStore store = mStores.get(who);
        if (store == null) {
            store = new ViewModelStore();
            mStores.put(who, store);
        }
        return store;
    }

    void clear(String who) {
        ViewModelStore store = mStores.remove(who);
        if (store != null) store.clear();
    }

    @Override
    protected void onCleared() {
        for (ViewModelStore store : mStores.values()) store.clear();
        mStores.clear();
    }
}

// Stand-in for androidx.lifecycle:lifecycle-livedata-core (not served): the observer of a LiveData.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}

// Stand-in for com.google.android.gms.tasks (Play services, not served here): the members the app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

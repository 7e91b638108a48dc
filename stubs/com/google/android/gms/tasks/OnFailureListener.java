// Stand-in for com.google.android.gms.tasks (Play services, not served here): the members the app calls.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

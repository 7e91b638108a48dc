// Stand-in for com.google.android.gms.dynamic.IObjectWrapper (Play services, not served here).
package com.google.android.gms.dynamic;

public interface IObjectWrapper {
}

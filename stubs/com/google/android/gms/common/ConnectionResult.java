// Stand-in for Play services' ConnectionResult: the one code that the app checks.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}

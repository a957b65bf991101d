// Stand-in for Google Play services' connection failure; connecting never fails here.
package com.google.android.gms.common;

public class ConnectionResult {
}

// Stand-in for a Google sign-in scope, added to a GoogleApiClient.
package com.google.android.gms.common.api;

public final class Scope {
}

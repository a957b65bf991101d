// Stand-in for Firebase crash reporting: accepts reports and keeps nothing.
package com.google.firebase.crash;

public class FirebaseCrash {

    public static void report(Throwable throwable) {
    }
}

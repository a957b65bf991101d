/*
 * When Firebase issues a new instance ID token, marks a refresh as needed, then registers the new
 * token and clears the flag; a null or empty token leaves the flag set.
 */
package com.lanvedor.alignit.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lanvedor.alignit.common.push.GcmRegistration;

public class CustomInstanceIdListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        GcmRegistration.setTokenRefreshNeeded(true);
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && !token.equals("")) {
            GcmRegistration.registerDevice(token);
            GcmRegistration.setTokenRefreshNeeded(false);
        }

    }

}

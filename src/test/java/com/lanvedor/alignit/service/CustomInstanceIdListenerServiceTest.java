/*
 * Drives CustomInstanceIdListenerService under Robolectric. A token refresh must subscribe the
 * token to the general, app-version and user-email topics, record it in GcmRegistration and store
 * the version in the gcm_data preferences. A connectivity broadcast must register a device that is
 * not yet registered. GcmPubSub.topics is a static map from token to topic set, so the first test
 * clears it before refreshing.
 */
package com.lanvedor.alignit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvedor.alignit.common.push.GcmRegistration;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomInstanceIdListenerServiceTest
{
   @Test
   public void tokenRefreshSubscribesTheTopicsAndStoresTheRegistration()
   {
      Context context = RuntimeEnvironment.getApplication();
      context.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit().putString("email_id", "ann@example.com").commit();
      com.google.android.gms.gcm.GcmPubSub.topics.clear();
      Robolectric.buildService(CustomInstanceIdListenerService.class).create().get().onTokenRefresh();
      String token = FirebaseInstanceId.getInstance().getToken();
      // Set equality ignores order, so only the three topic names must match.
      assertEquals(new LinkedHashSet<>(Arrays.asList("/topics/GENERAL", "/topics/APP_VERSION_17", "/topics/USER_EMAIL_ann")),
            com.google.android.gms.gcm.GcmPubSub.topics.get(token));
      assertEquals(token, GcmRegistration.getRegistrationId());
      assertTrue(GcmRegistration.isRegistered());
      // 17 is the installed version, the same number that appears in the APP_VERSION_17 topic.
      assertEquals(17, context.getSharedPreferences("gcm_data", Context.MODE_PRIVATE).getInt("PREF_APP_VERSION", 0));
      // After an update, the next refresh joins the topic of the installed version.
      shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 18;
      // A fresh service instance does the second refresh, so the new version must come from the
      // package info and not from state kept in the service.
      Robolectric.buildService(CustomInstanceIdListenerService.class).create().get().onTokenRefresh();
      // Contains rather than equals, because the earlier topics stay in the set for the same
      // token.
      assertTrue(com.google.android.gms.gcm.GcmPubSub.topics.get(token).contains("/topics/APP_VERSION_18"));
   }

   @Test
   public void connectivityChangeRegistersAnUnregisteredDevice() throws Exception
   {
      assertFalse(GcmRegistration.isRegistered());
      RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      // Runs the posted broadcast delivery; the registration itself happens off the main thread.
      shadowOf(Looper.getMainLooper()).idle();
      long deadline = System.currentTimeMillis() + 10000;
      // Polls for up to ten seconds in 20 ms steps, because registration completes on another
      // thread.
      while(!GcmRegistration.isRegistered() && System.currentTimeMillis() < deadline)
         Thread.sleep(20);
      assertEquals(FirebaseInstanceId.getInstance().getToken(), GcmRegistration.getRegistrationId());
   }
}

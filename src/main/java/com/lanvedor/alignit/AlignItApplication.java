/*
 * Application subclass that installs MultiDex as soon as its base context attaches, keeps the
 * application context in a static field, and calls the score database helper at startup.
 */
package com.lanvedor.alignit;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.lanvedor.alignit.common.ScoreDatabaseHelper;

public class AlignItApplication extends Application
{
   /**
    * Assigned in onCreate, so it stays null until the application has been created.
    */
   public static Context applicationContext;

   @Override
   protected void attachBaseContext(Context base)
   {
      super.attachBaseContext(base);
      MultiDex.install(this);
   }

   @Override
   public void onCreate()
   {
      super.onCreate();
      applicationContext = getApplicationContext();
      MultiDex.install(this);
      ScoreDatabaseHelper.isInitialized();
   }

}

/*
 * Answers whether the app holds the accounts or fine-location permission and lists those still
 * missing for a request. Every version below Android M counts as granted, since runtime permission
 * checks start there.
 */
package com.lanvedor.alignit.common.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanvedor.alignit.AlignItApplication;
import com.lanvedor.alignit.common.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {
    public static boolean hasAccountsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return hasPermission(Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * Checks against the application context; any exception from the check is logged and reported
     * as not granted.
     */
    public static boolean hasPermission(String permissionName) {
        try {
            if (AlignItApplication.applicationContext.checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.logError(PermissionChecker.class.getSimpleName(), e);
        }
        return false;
    }

    public static boolean hasLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Returns null below M, an empty list when granted and a one-element list otherwise, so
     * callers must tell null apart from empty.
     */
    public static List<String> getMissingAccountsPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> missingPermissions = new ArrayList<>();
        if (!hasAccountsPermission()) {
            missingPermissions.add(Manifest.permission.GET_ACCOUNTS);
        }

        return missingPermissions;
    }

    public static List<String> getMissingLocationPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> missingPermissions = new ArrayList<>();
        if (!hasLocationPermission()) {
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return missingPermissions;
    }
}

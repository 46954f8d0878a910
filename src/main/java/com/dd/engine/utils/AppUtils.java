/*
 * Static helpers for package details and external launches. The version and install lookups go
 * through getPackageInfo, which turns an unknown or null package name into null. Every launch goes
 * through start, which adds the new-task flag and logs rather than throws when no app can handle
 * the intent.
 */
package com.dd.engine.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 应用信息与外部应用的打开
 */
public class AppUtils {

    public static String getPlatform() {
        return "android";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // An unknown package gives 0, not an exception; getVersionName gives "" in the same case.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launcher entry is silently ignored.
        if (intent != null) {
            start(context, intent);
        }
    }

    /** Opens the app's page in the given market app. */
    public static void openInMarket(Context context, String packageName, String marketPackageName) {
        Intent intent = marketIntent(packageName);
        // Limits the intent to that one market app; if it is not installed, start only logs.
        intent.setPackage(marketPackageName);
        start(context, intent);
    }

    /** Opens the app's page in whatever handles market links. */
    public static void openAppStore(Context context, String packageName) {
        start(context, marketIntent(packageName));
    }

    private static Intent marketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    private static void start(Context context, Intent intent) {
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The failure is swallowed, so callers cannot tell whether anything opened.
            LogUtil.logError("AppUtils", "no activity for " + intent);
        }
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        // Checked here because the package manager would not accept a null name.
        if (packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

/*
 * Answers whether a share app is installed by scanning the device's installed packages for an
 * exact package-name match.
 */
package com.zenmemex.hdm.help;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Tells whether the share targets' apps are installed.
 */
public class InstallHelper {

    public static boolean isWXClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    private static boolean isInstalled(Context context, String packageName) {
        // Flag 0 asks for no extra details, since only the package name is compared; the first
        // match returns true, and an empty list gives false.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (packageName.equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
}

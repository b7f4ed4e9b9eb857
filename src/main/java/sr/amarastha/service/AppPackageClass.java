/*
 * Checks whether an app is installed by asking the package manager for the package's info: if the
 * info is found the app counts as installed, and NameNotFoundException means it is not.
 */
package sr.amarastha.service;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether an app is installed on the device.
 */
public class AppPackageClass {

    private final Context context;
    private final String packageName;

    public AppPackageClass(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public boolean isAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

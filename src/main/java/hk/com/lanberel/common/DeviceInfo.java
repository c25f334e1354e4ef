/*
 * Static facts about the installed app and the device.
 */
package hk.com.lanberel.common;

import android.content.Context;
import android.os.Build;

import hk.com.lanberel.ExtendedApplication;

public final class DeviceInfo
{
    public static String getAppVersion()
    {
        Context context = ExtendedApplication.getAppContext();
        try {
            // Needs the application to be created. Any failure, such as an unknown package, gives
            // an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPlatform()
    {
        return "Android";
    }

    public static String getModel()
    {
        return Build.MODEL;
    }
}

/*
 * Static shortcut to the application context kept by ExtendedApplication, for code without a
 * Context.
 */
package hk.lanberel.ketradepro.marketinfo.core;

import android.content.Context;

import hk.com.lanberel.ExtendedApplication;

public final class GlobalContext
{
    public static Context getGlobalContext()
    {
        return ExtendedApplication.getAppContext();
    }
}

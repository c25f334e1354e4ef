/*
 * Keeps the single Application object and the app-wide state that other classes read statically:
 * the boolean flags and the trade server URL, which onCreate fills from resources. getAppContext
 * and getInstance hand out that object, so every caller depends on onCreate having run first.
 * getWebViewUrl joins the server URL with LanguageManager's language key. runDelayed is how
 * background work gets back onto the main thread.
 */
package hk.com.lanberel;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import hk.com.lanberel.common.LanguageManager;
import hk.com.lanberel.common.ModeSettings;

public class ExtendedApplication extends Application
{
    /**
     * Set in onCreate and null before it, so every static getter here returns null until the
     * application has been created.
     */
    private static ExtendedApplication instance;

    /**
     * Process-wide mutable flags. Of the code here, only loggedIn is written, by SessionManager
     * after a LOGIN response.
     */
    public static boolean disclaimerScrollToAgree = false;
    public static boolean loggedIn = false;
    public static boolean inlineContentMode = false;
    public static boolean cnMode = false;
    public static boolean skipLoginPrompts = false;
    public static boolean checkForcePwdChanged = false;
    public static boolean useAlternativeLayout = false;
    public static boolean useThemeAttributes = false;
    public static boolean useSegmentColors = false;
    public static boolean thirdWithdrawalTabEnabled = false;
    public static boolean bannerEnabled = false;

    // the trade server's address, from the app's settings (string resource trade_server_url)
    public static String tradeServerUrl;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned first, so code reached from the lines below can already call getAppContext.
        instance = this;
        // the theme attributes are read through the application's context too
        setTheme(R.style.AppTheme);
        tradeServerUrl = getString(R.string.trade_server_url);
    }

    public static Context getAppContext()
    {
        return instance;
    }

    public static ExtendedApplication getInstance()
    {
        return instance;
    }

    public static ModeSettings getSettings()
    {
        return ModeSettings.getInstance();
    }

    /**
     * Falls back to the application context while the fragment is not attached to an activity.
     */
    public static Context getFragmentContext(Fragment fragment)
    {
        return fragment.getActivity() != null ? fragment.getActivity() : instance;
    }

    public static String getWebViewUrl()
    {
        // Example: with language key "en" the result is <server>/content/web/en#/corpAction.
        return tradeServerUrl + "/content/web/" + LanguageManager.getInstance().getXMLMessageLanguageKey() + "#/corpAction";
    }

    /**
     * An instance method, but it returns the static flag, so every caller sees the same value.
     */
    public boolean getBANNERENABLE()
    {
        return bannerEnabled;
    }

    public void runDelayed(long delayMillis, Runnable runnable)
    {
        // The Handler is bound to the main looper, so the runnable always runs on the UI thread. A
        // delay of 0 still queues it behind the messages already waiting there.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}

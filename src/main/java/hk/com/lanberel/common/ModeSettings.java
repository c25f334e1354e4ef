/*
 * Holds the mode settings: values persisted in a private SharedPreferences file named
 * "ModeSettings", plus two in-memory values, showMaxWithdrawalFirst and the loaded CN mode theme.
 * ThemeManager reads the loaded theme to pick colours. Reading the preferences needs the
 * application to have been created, because they are opened through its context.
 */
package hk.com.lanberel.common;

import android.content.Context;
import android.content.SharedPreferences;

import hk.com.lanberel.ExtendedApplication;

public final class ModeSettings
{
    public static final int CN_MODE_THEME_DEFAULT = 0;
    public static final int CN_MODE_THEME_ALT = 1;

    private static ModeSettings instance;

    public boolean showMaxWithdrawalFirst = false;
    /**
     * -1 matches neither theme constant, so ThemeManager uses the plain main colour until
     * loadCNMode is called.
     */
    private int cnModeTheme = -1;

    public static ModeSettings getInstance()
    {
        if (instance == null)
            instance = new ModeSettings();
        return instance;
    }

    private static SharedPreferences getPreferences()
    {
        return ExtendedApplication.getAppContext().getSharedPreferences("ModeSettings", Context.MODE_PRIVATE);
    }

    public String getHKCNModeSetting()
    {
        // "N" when the setting was never saved.
        return getPreferences().getString("HKCNMode", "N");
    }

    public int getCNModeThemeSetting()
    {
        // Defaults to 0, the same as CN_MODE_THEME_DEFAULT.
        return getPreferences().getInt("CNModeTheme", 0);
    }

    public void loadCNMode(int theme)
    {
        // Kept in memory only; it is neither saved nor read back from the preferences.
        cnModeTheme = theme;
    }

    // the CN mode theme loaded, -1 while none is
    public int getLoadedCNModeTheme()
    {
        return cnModeTheme;
    }

    public void setMobDisclaimerVersion(String version)
    {
        // apply() writes to disk asynchronously, but the new value can be read at once.
        getPreferences().edit().putString("MobDisclaimerVersion", version).apply();
    }
}

/*
 * Picks the app's main colour from the CN mode theme currently loaded in ModeSettings.
 */
package hk.com.lanberel.common;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.R;

public final class ThemeManager
{
    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance()
    {
        return instance;
    }

    public int getMainColor()
    {
        int theme = ModeSettings.getInstance().getLoadedCNModeTheme();
        // Example: theme 1 gives main_cn_alt, 0 gives main_cn, and -1 or any other value gives
        // main.
        int color = theme == ModeSettings.CN_MODE_THEME_ALT ? R.color.main_cn_alt
                : theme == ModeSettings.CN_MODE_THEME_DEFAULT ? R.color.main_cn : R.color.main;
        return ExtendedApplication.getAppContext().getColor(color);
    }
}

/*
 * Maps the device's default locale to the key the trade server uses for its messages and pages.
 */
package hk.com.lanberel.common;

import java.util.Locale;

public final class LanguageManager
{
    private static final LanguageManager instance = new LanguageManager();

    public static LanguageManager getInstance()
    {
        return instance;
    }

    // key of the trade server's messages and pages: en, tc (traditional Chinese) or sc (simplified Chinese)
    public String getXMLMessageLanguageKey()
    {
        Locale locale = Locale.getDefault();
        // Any language other than Chinese gets "en", whatever the country.
        if (!"zh".equals(locale.getLanguage()))
            return "en";
        // Example: zh_CN gives "sc", and so does zh with the Hans script in Hong Kong; zh_HK and
        // zh_TW give "tc".
        return "CN".equals(locale.getCountry()) || "Hans".equals(locale.getScript()) ? "sc" : "tc";
    }

    public String getCurrentLangInString()
    {
        return Locale.getDefault().toString();
    }
}

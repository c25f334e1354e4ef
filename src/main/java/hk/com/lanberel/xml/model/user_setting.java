/*
 * Session settings reply: parse fills the raw strings, and the methods turn them into flags or
 * page URLs. Each flag is true only for exactly "Y", and null counts as false. The URL getters
 * read the trade server base and the language key at each call, so a changed server or language
 * shows on the next call without parsing again.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.common.LanguageManager;

public class user_setting extends XMLApiResponseMessage
{
    public String SessionID;
    public String LoginDisclaimerAgreeButtonRight;
    public String SecuritiesMode;
    public String SkipAgreedMobDisclaimer;
    public String MobDisclaimerVersion;
    public String MobileCMEAgreement4AURL;
    public String MobileCMEAgreement7URL;

    public boolean isSecuritiesMode()
    {
        return "Y".equals(SecuritiesMode);
    }

    /**
     * The method shares its name with the field it reads, which Java allows because fields and
     * methods are looked up apart.
     */
    public boolean SkipAgreedMobDisclaimer()
    {
        return "Y".equals(SkipAgreedMobDisclaimer);
    }

    public String MobDisclaimerVersion()
    {
        return MobDisclaimerVersion;
    }

    // the agreements' pages: a path on the trade server, in the device's language
    public String getMobileCMEAgreement4AURL()
    {
        // The three parts are joined with nothing in between, so the path from the reply must end
        // where the language key follows, and a null path would appear as the text null.
        return ExtendedApplication.tradeServerUrl + MobileCMEAgreement4AURL + LanguageManager.getInstance().getXMLMessageLanguageKey();
    }

    public String getMobileCMEAgreement7URL()
    {
        return ExtendedApplication.tradeServerUrl + MobileCMEAgreement7URL + LanguageManager.getInstance().getXMLMessageLanguageKey();
    }
}

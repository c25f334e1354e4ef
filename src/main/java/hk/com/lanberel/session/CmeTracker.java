/*
 * Sends the agreement and daily statement requests through SessionManager. Responses therefore
 * reach whichever callback is registered there at the time of delivery. submitAgreement sends
 * whatever agreement setAcceptedAgreement stored last, so the setter has to be called first.
 */
package hk.com.lanberel.session;

import hk.com.lanberel.api.RequestType;

public final class CmeTracker
{
    private static final CmeTracker instance = new CmeTracker();

    /**
     * Null until setAcceptedAgreement is called.
     */
    private String acceptedAgreement;

    public static CmeTracker getInstance()
    {
        return instance;
    }

    public void setAcceptedAgreement(String agreement)
    {
        acceptedAgreement = agreement;
    }

    // records at the trade server that the client accepted the agreement
    public void submitAgreement()
    {
        SessionManager.getInstance().request(RequestType.CME_AGREEMENT, "agreement", acceptedAgreement);
    }

    public static void requestDailyStatementDates()
    {
        SessionManager.getInstance().request(RequestType.DAILY_STATEMENT_DATES);
    }

    public static void requestDailyStatement(String path)
    {
        SessionManager.getInstance().request(RequestType.DAILY_STATEMENT, "path", path);
    }
}

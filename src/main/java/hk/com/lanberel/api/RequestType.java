/*
 * The request kinds the app sends to the trade server, each with its path segment.
 */
package hk.com.lanberel.api;

// the trade server's request kinds; each is asked for at <server>/api/<path>
public enum RequestType
{
    LOGIN("login"),
    CME_AGREEMENT("cme_agreement"),
    DAILY_STATEMENT_DATES("daily_statement_dates"),
    DAILY_STATEMENT("daily_statement"),
    FUND_IO("fund_io"),
    MAX_WITHDRAWAL("max_withdrawal");

    /**
     * SessionManager.request appends this after "/api/".
     */
    public final String path;

    RequestType(String path)
    {
        this.path = path;
    }
}

/*
 * Daily-statement enquiry reply: two raw strings, each null unless its element appears.
 */
package hk.com.lanberel.xml.model;

public class mobile_daily_statement_enq_response extends XMLApiResponseMessage
{
    public String daily_statement_dateStr;
    public String daily_statement_pathStr;
}

/*
 * Reply whose single hexStr string parse copies from the same-named element.
 */
package hk.com.lanberel.xml.model;

public class gen_mobile_daily_statement_enq_response extends XMLApiResponseMessage
{
    public String hexStr;
}

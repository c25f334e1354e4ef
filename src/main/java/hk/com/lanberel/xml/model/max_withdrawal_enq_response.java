/*
 * Maximum-withdrawal reply holding the amount as raw text, null when missing.
 */
package hk.com.lanberel.xml.model;

public class max_withdrawal_enq_response extends XMLApiResponseMessage
{
    public String max_withdrawal;
}

/*
 * Agreement flags from the server. Each prompt check is true only for exactly "Y", so a missing
 * element means no prompt.
 */
package hk.com.lanberel.xml.model;

public class user_cme_info extends XMLApiResponseMessage
{
    public String Agreement4A;
    public String Agreement7;

    public boolean shouldPromptForAcceptAgreement4A()
    {
        return "Y".equals(Agreement4A);
    }

    public boolean shouldPromptForAcceptAgreement7()
    {
        return "Y".equals(Agreement7);
    }
}

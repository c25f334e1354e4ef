/*
 * Authentication reply filled by parse; isUserAuth is true only for exactly "Y", so null, "y" or
 * "N" all mean not authenticated.
 */
package hk.com.lanberel.xml.model;

public class client_auth_response extends XMLApiResponseMessage
{
    public String auth_result;
    public String client_acc_code;
    public String force_change_pwd;
    public String alert_change_pwd;

    public boolean isUserAuth()
    {
        return "Y".equals(auth_result);
    }
}

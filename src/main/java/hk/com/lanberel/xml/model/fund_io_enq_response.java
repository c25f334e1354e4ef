/*
 * Fund in/out enquiry reply; its one string stays null when absent.
 */
package hk.com.lanberel.xml.model;

public class fund_io_enq_response extends XMLApiResponseMessage
{
    // "%%"-separated records, each "yyyyMMdd,direction,amount,status"
    public String fund_io_recordStr;
}

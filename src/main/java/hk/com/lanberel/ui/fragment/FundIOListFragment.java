/*
 * Lists the client's fund in/out records. reloadData makes this fragment SessionManager's callback
 * and asks for FUND_IO. The reply is turned into one text row per record, and a reply with no data
 * gives an empty list.
 */
package hk.com.lanberel.ui.fragment;

import android.app.ListFragment;

import hk.com.lanberel.api.RequestType;
import hk.com.lanberel.api.ResponseCallback;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.adapter.DateListAdapter;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.fund_io_enq_response;

import java.util.ArrayList;

public final class FundIOListFragment extends ListFragment implements ResponseCallback
{
    // asks the trade server for the client's fund in/out records
    public void reloadData()
    {
        // The callback has to be set before the request, because request calls onLoadStarted
        // immediately.
        SessionManager.getInstance().setCallback(this);
        SessionManager.getInstance().request(RequestType.FUND_IO);
    }

    @Override
    public void onLoadStarted()
    {
        // Hides the list while loading; ListFragment shows its progress indicator instead.
        setListShown(false);
    }

    @Override
    public void onNoData()
    {
        setListAdapter(new DateListAdapter(getActivity(), new ArrayList<String>()));
    }

    @Override
    public void onResponse(RequestType responseId, XMLApiResponseMessage response, int requestId)
    {
        // Other messages reaching the shared callback are ignored.
        if (!(response instanceof fund_io_enq_response))
            return;
        String records = ((fund_io_enq_response) response).fund_io_recordStr;
        ArrayList<String> rows = new ArrayList<String>();
        if (records != null) {
            // Records are separated by "%%" and fields by ",". Each record needs at least four
            // fields and a first field of eight or more characters, or substring or the array
            // access throws.
            for (String record : records.split("%%")) {
                String[] fields = record.split(",");
                // The first field's characters are read as four-two-two digits: "ABCDEFGH" becomes
                // "ABCD-EF-GH", followed by fields 1 to 3 separated by two spaces.
                rows.add(fields[0].substring(0, 4) + "-" + fields[0].substring(4, 6) + "-" + fields[0].substring(6, 8)
                        + "  " + fields[1] + "  " + fields[2] + "  " + fields[3]);
            }
        }
        setListAdapter(new DateListAdapter(getActivity(), rows));
    }
}

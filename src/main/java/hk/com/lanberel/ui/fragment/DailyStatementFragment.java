/*
 * Lists the daily statement dates available for the account and opens a chosen statement as a PDF.
 * Once the activity exists it shows a loading indicator and asks CmeTracker for the dates. The
 * reply arrives in onResponse, which fills the list and makes each row request that date's
 * statement. The statement reply carries the PDF as a hex string, which is decoded, written to the
 * cache directory under the selected date and handed to an external viewer through a chooser. The
 * static selectedDate links the row click to the later file name, so a click must come before the
 * statement reply.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoFragmentHost;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.session.CmeTracker;
import hk.com.lanberel.api.RequestType;
import hk.com.lanberel.api.ResponseCallback;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.R;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.adapter.DateListAdapter;
import hk.com.lanberel.util.UsageManager;
import hk.com.lanberel.common.WebViewHelper;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.gen_mobile_daily_statement_enq_response;
import hk.com.lanberel.xml.model.mobile_daily_statement_enq_response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class DailyStatementFragment extends BaseFragment implements MarketInfoFragmentHost.MarketInfoEventListener, ResponseCallback
{
    protected DateListAdapter adapter = null;
    protected ListView listView = null;
    /**
     * Set on each row click and read when the statement reply arrives, to name the cached PDF;
     * being static, it is shared by every instance of this fragment.
     */
    public static String selectedDate;

    /**
     * Display labels for the list, cleared and rebuilt on every date reply; label i always pairs
     * with path i of the same reply.
     */
    private ArrayList<String> dateList = new ArrayList<String>();
    private String dateString;
    private String pathString;
    private byte[] pdfBytes;

    public TextView statusText;

    public DailyStatementFragment()
    {
        setFragmentLiveCycle(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_daily_statement, container, false);

        statusText = rootView.findViewById(R.id.status_text);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ((ExtendedActivity) getActivity()).showLoading();


        // The reply goes to the session callback, which registerCallbacks points at this fragment;
        // onResponse then hides the indicator shown just above.
        CmeTracker.requestDailyStatementDates();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        Bundle args = getArguments();


    }

    @Override
    public void registerCallbacks()
    {
        // The alternative layout takes its page background and status text color from theme
        // attributes and makes the status text visible.
        if (ExtendedApplication.useAlternativeLayout) {
            int bgColor = WebViewHelper.getThemeColor(ExtendedApplication.getFragmentContext(this), R.attr.pageBackgroundColor);
            getView().setBackgroundColor(bgColor);

            statusText.setVisibility(View.VISIBLE);
            statusText.setTextColor(WebViewHelper.getThemeColor(ExtendedApplication.getFragmentContext(this), R.attr.pageTextColor));
        }

        // Routes session replies to this fragment; unregisterCallbacks clears the callback, so
        // later replies are not delivered here.
        SessionManager.getInstance().setUIContext((ExtendedActivity) getActivity());
        SessionManager.getInstance().setCallback(this);

    }

    @Override
    public void unregisterCallbacks()
    {
        SessionManager.getInstance().setCallback(null);
        UsageManager.getInstance().setUsageCallback(null);

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onLoadStarted()
    {


    }


    @Override
    public void onNoData()
    {


    }

    @Override
    public void onResponse(RequestType responseId, XMLApiResponseMessage response, int requestId)
    {
        ((ExtendedActivity) getActivity()).hideLoading();


        if (response != null && response instanceof mobile_daily_statement_enq_response) {
            mobile_daily_statement_enq_response res = (mobile_daily_statement_enq_response) response;

            dateString = res.daily_statement_dateStr;
            pathString = res.daily_statement_pathStr;
            // A null date string means there are no statements: the list shows one placeholder row
            // and gets no click listener, so tapping it requests nothing.
            if (dateString == null) {
                dateList.clear();
                dateList.add(getActivity().getResources().getString(R.string.no_statement));
                adapter = new DateListAdapter(getActivity(), dateList);
                listView = getView().findViewById(R.id.statement_list);
                listView.setAdapter(this.adapter);
            } else {
                // Both strings are separated by "%%" and are parallel lists: date i belongs to
                // path i.
                String[] splitDate = dateString.split("%%");
                final String[] splitPath = pathString.split("%%");

                dateList.clear();
                for (int i = 0; i < splitDate.length; i++) {
                    // Each raw date must have at least eight characters and is regrouped as 4-2-2,
                    // e.g. 12345678 becomes 1234-56-78.
                    dateList.add(splitDate[i].substring(0, 4) + "-" + splitDate[i].substring(4, 6) + "-" + splitDate[i].substring(6, 8));
                }
                adapter = new DateListAdapter(getActivity(), dateList);
                listView = getView().findViewById(R.id.statement_list);
                listView.setAdapter(this.adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ((ExtendedActivity) getActivity()).showLoading();
                        selectedDate = dateList.get(position);
                        // Sends the path at the same position; the statement reply comes back into
                        // this method and takes the second branch.
                        CmeTracker.requestDailyStatement(splitPath[position]);
                    }
                });
            }
        } else if (response != null && response instanceof gen_mobile_daily_statement_enq_response) {
            gen_mobile_daily_statement_enq_response res = (gen_mobile_daily_statement_enq_response) response;
            String hexString = res.hexStr;

            // An empty hex string opens nothing, and the loading indicator stays hidden.
            if (hexString.equals("") == false) {
                pdfBytes = hexToBytes(hexString);
                try {
                    File newfile;
                    Uri uri;
                    // The file is named after the selected date, so requesting the same date again
                    // overwrites the earlier file.
                    newfile = new File(getActivity().getCacheDir(), selectedDate + ".pdf");

                    FileOutputStream fop = new FileOutputStream(newfile);
                    try {
                        fop.write(pdfBytes);
                        fop.flush();
                    } finally {
                        fop.close();
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    uri = Uri.fromFile(newfile);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File newFile = new File(uri.getPath());
                        uri = FileProvider.getUriForFile(getActivity().getApplicationContext(),
                                getActivity().getApplicationContext().getPackageName() + ".provider", newFile);
                    }
                    intent.setDataAndType(uri, "application/pdf");
                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    //grant permission so that the other app can read it
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, getActivity().getResources().getString(R.string.open_with)));

                } catch (FileNotFoundException e) {
                    // Failures are only logged; the user sees no message and the loading indicator
                    // stays hidden.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Decodes two hex digits per byte, high digit first: "4F" gives (4 << 4) + 15 = 79. The input
     * must have even length, because each step also reads charAt(i+1).
     */
    private static byte[] hexToBytes(String pdf) {
        int len = pdf.length();
        byte[] newBytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            newBytes[i / 2] = (byte) ((Character.digit(pdf.charAt(i), 16) << 4)
                    + Character.digit(pdf.charAt(i+1), 16));
        }
        return newBytes;
    }
}

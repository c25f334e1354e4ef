package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.core.GlobalContext;
import hk.com.lanberel.R;
import hk.com.lanberel.api.RequestType;
import hk.com.lanberel.api.ResponseCallback;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.max_withdrawal_enq_response;

/**
 * Shows the client's maximum withdrawal amount. A "callMaximumWithdrawalAPI" broadcast makes this
 * fragment SessionManager's callback and requests MAX_WITHDRAWAL. The receiver stays registered
 * from construction until onDestroy, so a request can be triggered before the view exists. The
 * last amount is kept in a field, so a view created later still shows it, and showAmount is the
 * one place that updates both.
 */
public final class MaximumWithdrawalFragment extends Fragment implements ResponseCallback
{
    private final BroadcastReceiver maximumWithdrawalReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Registered again on every broadcast, since another screen may have taken over the
            // shared callback meanwhile.
            SessionManager.getInstance().setCallback(MaximumWithdrawalFragment.this);
            SessionManager.getInstance().request(RequestType.MAX_WITHDRAWAL);
        }
    };
    private TextView amountText;
    /**
     * Null means no amount; the text is then empty.
     */
    private String amount;

    public MaximumWithdrawalFragment()
    {
        // registered at once: WithdrawalFragment asks for the amount before this fragment is added
        GlobalContext.getGlobalContext().registerReceiver(maximumWithdrawalReceiver, new IntentFilter("callMaximumWithdrawalAPI"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        amountText = new TextView(getActivity());
        // Shows whatever arrived before the view existed.
        showAmount(amount);
        return amountText;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the receiver registered in the constructor.
        GlobalContext.getGlobalContext().unregisterReceiver(maximumWithdrawalReceiver);
    }

    private void showAmount(String value)
    {
        amount = value;
        if (amountText != null)
            amountText.setText(value == null ? "" : amountText.getContext().getString(R.string.max_withdrawal_amount, value));
    }

    @Override
    public void onLoadStarted()
    {
        // The old amount is cleared while a new one loads, and stays cleared when no data comes
        // back.
        showAmount(null);
    }

    @Override
    public void onNoData()
    {
        showAmount(null);
    }

    @Override
    public void onResponse(RequestType responseId, XMLApiResponseMessage response, int requestId)
    {
        // Other message types reaching the shared callback are ignored.
        if (response instanceof max_withdrawal_enq_response)
            showAmount(((max_withdrawal_enq_response) response).max_withdrawal);
    }
}

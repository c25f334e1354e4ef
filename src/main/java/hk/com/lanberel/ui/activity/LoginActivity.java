/*
 * Registers itself as SessionManager's UI context and callback, then logs in with the account and
 * password string resources. On success it hands over to the disclaimer and finishes; otherwise
 * the status text shows that signing in failed.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.R;
import hk.com.lanberel.api.RequestType;
import hk.com.lanberel.api.ResponseCallback;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

// The start: signs in at the trade server with the account of the app's settings, then shows the disclaimer.
public class LoginActivity extends ExtendedActivity implements ResponseCallback
{
    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_status;
    }

    @Override
    public boolean onCustomEvent(int eventIdentifier, int statusCode, Object object)
    {
        return false;
    }

    @Override
    public void onReset()
    {
        ((TextView) findViewById(R.id.status_text)).setText(R.string.signing_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both are set before login, so the onLoadStarted that request fires at once reaches this
        // activity.
        SessionManager.getInstance().setUIContext(this);
        SessionManager.getInstance().setCallback(this);
        SessionManager.getInstance().login(getString(R.string.account_id), getString(R.string.account_password));
    }

    @Override
    public void onLoadStarted()
    {
        // SessionManager hides the loading view itself only for empty responses, which is why
        // onResponse hides it too.
        showLoading();
    }

    @Override
    public void onNoData()
    {
        ((TextView) findViewById(R.id.status_text)).setText(R.string.sign_in_failed);
    }

    @Override
    public void onResponse(RequestType responseId, XMLApiResponseMessage response, int requestId)
    {
        // The callback is shared, so answers to other request types are ignored here.
        if (responseId != RequestType.LOGIN)
            return;
        hideLoading();
        // A reply that is not an authenticated user, or lacks one of the three sign-in messages,
        // is treated as a failed sign-in.
        if (!SessionManager.getInstance().isInitCompleted()) {
            onNoData();
            return;
        }
        Intent intent = new Intent(this, DisclaimerActivity.class);
        // The disclaimer gets two pages, both under the trade server's content path.
        intent.putExtra(DisclaimerActivity.EXTRA_CONTENT_URL, ExtendedApplication.tradeServerUrl + "/content/disclaimer/");
        intent.putExtra(DisclaimerActivity.EXTRA_CONTENT_URL_EXTRA, ExtendedApplication.tradeServerUrl + "/content/disclaimer_extra/");
        startActivity(intent);
        // Finishing removes this screen, so Back from the disclaimer does not return to it.
        finish();
    }
}

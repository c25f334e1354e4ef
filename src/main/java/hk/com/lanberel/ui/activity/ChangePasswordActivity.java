/*
 * Fills the status layout with the change password text; it sends no request of its own.
 */
package hk.com.lanberel.ui.activity;

import android.widget.TextView;

import hk.com.lanberel.R;
import hk.com.lanberel.ui.ExtendedActivity;

public class ChangePasswordActivity extends ExtendedActivity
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
        ((TextView) findViewById(R.id.status_text)).setText(R.string.change_password);
    }
}

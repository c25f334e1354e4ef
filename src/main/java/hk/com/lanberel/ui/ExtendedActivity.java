/*
 * Base for the app's activities. onCreate sets the layout from getLayoutResourceId, calls onReset
 * and then shows an alert if the intent carries EXTRA_ALERT_MESSAGE. Because of that order,
 * onReset can find its views but must not rely on anything a subclass sets up after
 * super.onCreate. showLoading and hideLoading manage one progress bar laid over the content.
 */
package hk.com.lanberel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public abstract class ExtendedActivity extends Activity
{
    /**
     * Put on an intent to have the started activity show this text in an OK dialog.
     */
    public static final String EXTRA_ALERT_MESSAGE = "hk.com.lanberel.ALERT_MESSAGE";

    private boolean clientSelectionEnabled = true;
    private ProgressBar loadingView;

    public abstract int getLayoutResourceId();

    public abstract boolean onCustomEvent(int eventIdentifier, int statusCode, Object object);

    // called once the layout's views are there
    public abstract void onReset();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        onReset();
        String alertMessage = getIntent().getStringExtra(EXTRA_ALERT_MESSAGE);
        if (alertMessage != null)
            new AlertDialog.Builder(this).setMessage(alertMessage).setPositiveButton(android.R.string.ok, null).show();
    }

    public void setClientSelectionEnabled(boolean enabled)
    {
        clientSelectionEnabled = enabled;
    }

    public void showLoading()
    {
        // Created the first time it is needed and added once, centred over the content; later
        // calls only show it again.
        if (loadingView == null) {
            loadingView = new ProgressBar(this);
            addContentView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading()
    {
        // Does nothing when showLoading was never called.
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }
}

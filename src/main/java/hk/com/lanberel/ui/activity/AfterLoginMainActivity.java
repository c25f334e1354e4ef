/*
 * Switches between the daily statement and the withdrawal fragments in one container by hiding one
 * and showing the other. Each fragment is added once, tagged with its class name, and is only
 * hidden or shown after that. The other two buttons start the fund in/out list or open the web
 * page URL. After a recreation, onCreate swaps in the fragments the system put back and notes
 * which one was visible, so switching keeps working.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.R;
import hk.com.lanberel.common.WebViewHelper;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.DailyStatementFragment;
import hk.com.lanberel.ui.fragment.WithdrawalFragment;

// The main screen after login: the daily statement and the withdrawal in its container, the fund in/out list
// and the web page.
public class AfterLoginMainActivity extends ExtendedActivity implements View.OnClickListener
{
    /**
     * Created fresh with the activity and replaced in onCreate when a restored copy exists.
     */
    private Fragment dailyStatementFragment = new DailyStatementFragment();
    private Fragment withdrawalFragment = new WithdrawalFragment();
    private Fragment shownFragment;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_after_login_main;
    }

    @Override
    public boolean onCustomEvent(int eventIdentifier, int statusCode, Object object)
    {
        return false;
    }

    @Override
    public void onReset()
    {
        // The fourth id has no case of its own in onClick, where every id not listed above opens
        // the web page.
        for (int id : new int[]{R.id.daily_statement_button, R.id.withdrawal_button, R.id.fund_io_button, R.id.web_page_button})
            findViewById(id).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come first: it restores the fragment manager's fragments, and only then can
        // findFragmentByTag find them.
        super.onCreate(savedInstanceState);
        dailyStatementFragment = restored(dailyStatementFragment);
        withdrawalFragment = restored(withdrawalFragment);
    }

    // after a recreation, the copy of the fragment that the system has put back, if there is one
    private Fragment restored(Fragment fragment)
    {
        // The tag is the class name that showFragment uses when adding the fragment.
        Fragment restored = getFragmentManager().findFragmentByTag(fragment.getClass().getName());
        if (restored == null)
            return fragment;
        // The visible copy becomes shownFragment, so the next switch hides it; without this both
        // fragments could end up visible.
        if (!restored.isHidden())
            shownFragment = restored;
        return restored;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.daily_statement_button)
            showFragment(dailyStatementFragment);
        else if (id == R.id.withdrawal_button)
            showFragment(withdrawalFragment);
        else if (id == R.id.fund_io_button)
            startActivity(new Intent(this, FundIOListActivity.class));
        else
            WebViewHelper.open(this, ExtendedApplication.getWebViewUrl());
    }

    private void showFragment(Fragment fragment)
    {
        // Tapping the button of the fragment already shown does nothing.
        if (fragment == shownFragment)
            return;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (shownFragment != null)
            ft.hide(shownFragment);
        // Once added, a fragment is only hidden and shown, so its view and state last across
        // switches.
        if (fragment.isAdded())
            ft.show(fragment);
        else
            ft.add(R.id.main_container, fragment, fragment.getClass().getName());
        ft.commit();
        // Set right away, although commit runs the transaction later.
        shownFragment = fragment;
    }
}

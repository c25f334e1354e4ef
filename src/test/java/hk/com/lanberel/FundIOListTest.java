/*
 * Checks that the fund list shows each CSV record of the demo account as one formatted row, and
 * that opening the list while signed out sends no request.
 */
package hk.com.lanberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.ListFragment;

import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.activity.FundIOListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FundIOListTest extends AppTest
{
    @Test
    public void listsTheSignedInClientsRecords() throws Exception
    {
        account();
        // The second record is expected as its date with dashes added, then direction, amount and
        // status, joined by two spaces.
        write("accounts/demo/fund_io.csv", "20261201,IN,1000.00,Completed\n20261202,OUT,250.50,Pending\n20261203,OUT,99,Rejected\n");
        signIn();
        FundIOListActivity activity = Robolectric.buildActivity(FundIOListActivity.class).setup().get();
        ListFragment list = (ListFragment) activity.getFragmentManager().findFragmentById(R.id.fund_io_list_fragment);
        // The adapter is set once the reply arrives, so the test waits for it.
        await(() -> list.getListAdapter() != null);
        assertEquals(3, list.getListAdapter().getCount());
        assertEquals("2026-12-02  OUT  250.50  Pending", list.getListAdapter().getItem(1));
    }

    @Test
    public void asksNothingWhenSignedOut() throws Exception
    {
        Robolectric.buildActivity(FundIOListActivity.class).setup();
        assertFalse(SessionManager.getInstance().isBusy());
    }
}

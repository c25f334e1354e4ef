/*
 * Exercises the main screen after a direct sign-in: switching between the statement and withdrawal
 * fragments, opening the fund list and the web page, listing statement dates and opening one as a
 * PDF. statements writes one PDF per given day into the demo account, then opens the main screen
 * on the statement list. Fragment switches after recreation must reuse the restored fragments.
 */
package hk.com.lanberel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.session.CmeTracker;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.FlutterWebViewActivity;
import hk.com.lanberel.ui.activity.FundIOListActivity;
import hk.com.lanberel.ui.fragment.DailyStatementFragment;
import hk.com.lanberel.ui.fragment.WithdrawalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

public class MainScreenTest extends AppTest
{
    /**
     * Kept so a test can recreate or destroy the screen it built.
     */
    private ActivityController<AfterLoginMainActivity> controller;
    private AfterLoginMainActivity main;

    private ListView statements(int... pdfs) throws Exception
    {
        account();
        // The file name ends in the day as a single digit, so only days 1 to 9 give well-formed
        // names.
        for (int day : pdfs)
            write("accounts/demo/statements/2026120" + day + ".pdf", "%PDF-1.4 statement " + day);
        signIn();
        controller = Robolectric.buildActivity(AfterLoginMainActivity.class).setup();
        main = controller.get();
        // The click sends the dates request, and the wait covers both the reply and the list
        // joining the view tree.
        main.findViewById(R.id.daily_statement_button).performClick();
        await(() -> !SessionManager.getInstance().isBusy() && main.findViewById(R.id.statement_list) != null);
        return main.findViewById(R.id.statement_list);
    }

    @Test
    public void mainScreenReachesEachScreen() throws Exception
    {
        statements();
        assertTrue(shown(main, R.id.main_container) instanceof DailyStatementFragment);
        main.findViewById(R.id.withdrawal_button).performClick();
        await(() -> shown(main, R.id.main_container) instanceof WithdrawalFragment);
        main.findViewById(R.id.daily_statement_button).performClick();
        await(() -> shown(main, R.id.main_container) instanceof DailyStatementFragment);
        main = controller.recreate().get(); // the restored fragments are shown, not new copies
        main.findViewById(R.id.withdrawal_button).performClick();
        await(() -> shown(main, R.id.main_container) instanceof WithdrawalFragment);
        // Exactly two fragments, one of each kind, show that the switch reused the restored
        // withdrawal fragment instead of adding another.
        assertEquals(2, main.getFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.main_container).count());
        main.findViewById(R.id.fund_io_button).performClick();
        assertOpens(FundIOListActivity.class, shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.web_page_button).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertOpens(FlutterWebViewActivity.class, web);
        // The web page intent carries the app's web view URL as its content extra.
        assertEquals(ExtendedApplication.getWebViewUrl(), web.getStringExtra(FlutterWebViewActivity.EXTRA_CONTENT_URL));
        controller.destroy();
        CmeTracker.requestDailyStatementDates(); // answered to no destroyed screen
    }

    @Test
    public void datesAreListedAndATapOpensThatPdf() throws Exception
    {
        // Dates are listed newest first, each written with dashes.
        ListView list = statements(1, 2, 3);
        assertEquals(3, list.getCount());
        assertEquals("2026-12-03", list.getItemAtPosition(0));
        assertEquals("2026-12-01", list.getItemAtPosition(2));
        // Tapping the second row fetches that PDF and offers it through a chooser titled with the
        // open_with text.
        list.performItemClick(null, 1, 1);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.open_with), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is shared through the app's content provider with read permission granted, and
        // its bytes equal the server's file, copied into the cache under the dashed date name.
        assertEquals("content://hk.com.lanberel.provider/statements/2026-12-02.pdf", view.getData().toString());
        assertArrayEquals(Files.readAllBytes(data.resolve("accounts/demo/statements/20261202.pdf")),
                Files.readAllBytes(main.getCacheDir().toPath().resolve("2026-12-02.pdf")));
    }

    @Test
    public void noStatementsEmptyHexAndAlternativeLayout() throws Exception
    {
        // With no PDFs the list holds one row with the no-statement text, and the alternative
        // layout shows the status text in the colour checked here.
        ExtendedApplication.useAlternativeLayout = true;
        ListView list = statements();
        assertEquals(1, list.getCount());
        assertEquals(main.getString(R.string.no_statement), list.getItemAtPosition(0));
        TextView status = main.findViewById(R.id.status_text);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(0xFF212121, status.getCurrentTextColor());

        // A statement path with no file on the server must open nothing once the session is idle.
        CmeTracker.requestDailyStatement("statements/20261231.pdf");
        await(() -> !SessionManager.getInstance().isBusy());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

/*
 * Checks the withdrawal screen's tabs: which fragment each tab shows, how the selected tab is
 * coloured under the plain, segment and theme-attribute styles, the optional third tab, and the
 * alternative layout with its indicators and header. open signs in with three fund records, opens
 * a new main screen, switches to withdrawal and waits for a tab fragment to show. Flags set in a
 * test stay on across its later opens until the after-test reset.
 */
package hk.com.lanberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import hk.com.lanberel.common.ModeSettings;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.FlutterWebViewActivity;
import hk.com.lanberel.ui.fragment.HvReceiptFragment;
import hk.com.lanberel.ui.fragment.MaximumWithdrawalFragment;
import hk.com.lanberel.ui.fragment.ThirdTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WithdrawalTest extends AppTest
{
    private ActivityController<AfterLoginMainActivity> controller;
    private Activity main;

    private void open() throws Exception
    {
        account();
        write("accounts/demo/fund_io.csv", "20261201,IN,1000.00,Completed\n20261202,OUT,250.50,Pending\n20261203,OUT,99,Rejected\n");
        signIn();
        controller = Robolectric.buildActivity(AfterLoginMainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.withdrawal_button).performClick();
        await(() -> shown(main, R.id.tab_container) != null);
    }

    private int background(int id)
    {
        // Backgrounds must be plain colour drawables, or the cast fails.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    private void click(int id) throws Exception
    {
        main.findViewById(id).performClick();
        // An always-true condition idles the looper once, so the tab switch completes before the
        // checks.
        await(() -> true);
    }

    @Test
    public void tabsShowTheirFragmentAndTheMaximumWithdrawal() throws Exception
    {
        open();
        // By default the first tab shows the receipt fragment.
        assertTrue(shown(main, R.id.tab_container) instanceof HvReceiptFragment);
        assertEquals(main.getColor(R.color.tab_selected_background), background(R.id.withdraw_button));
        assertEquals(main.getColor(R.color.tab_background), background(R.id.max_withdrawal_button));
        click(R.id.max_withdrawal_button);
        assertTrue(shown(main, R.id.tab_container) instanceof MaximumWithdrawalFragment);
        assertEquals(main.getColor(R.color.tab_selected_background), background(R.id.max_withdrawal_button));
        assertEquals(main.getColor(R.color.tab_background), background(R.id.withdraw_button));
        // 749.50 equals the 1000.00 in less the pending 250.50 out, with the rejected 99 left out.
        await(() -> ((TextView) shown(main, R.id.tab_container).getView()).getText().toString().equals("Maximum withdrawal: HKD 749.50"));
        main = controller.recreate().get();
        // Recreation must leave exactly three fragments in the tab container, so restored ones are
        // reused rather than added again.
        assertEquals(3, main.getFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.tab_container).count());
    }

    @Test
    public void segmentColoursThemeAttributesAndTheThirdTab() throws Exception
    {
        ExtendedApplication.useSegmentColors = true;
        ExtendedApplication.thirdWithdrawalTabEnabled = true;
        open();
        assertEquals(main.getColor(R.color.segment_first_selected_background), background(R.id.withdraw_button));
        assertEquals(main.getColor(R.color.segment_background), background(R.id.max_withdrawal_button));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_three_button).getVisibility());
        click(R.id.tab_three_button);
        assertTrue(shown(main, R.id.tab_container) instanceof ThirdTabFragment);
        assertEquals(main.getColor(R.color.segment_selected_background), background(R.id.tab_three_button));

        // The second open builds a new main screen that reads theme attributes and starts on the
        // maximum tab.
        ExtendedApplication.useSegmentColors = false;
        ExtendedApplication.useThemeAttributes = true;
        ModeSettings.getInstance().showMaxWithdrawalFirst = true;
        open();
        assertTrue(shown(main, R.id.tab_container) instanceof MaximumWithdrawalFragment);
        assertEquals(0xFF0D47A1, background(R.id.max_withdrawal_button));
        assertEquals(0xFFBBDEFB, background(R.id.withdraw_button));
    }

    @Test
    public void alternativeLayoutHasTabIndicatorsAndAHeader() throws Exception
    {
        // Each tab has an indicator: the selected one visible, the other invisible, and the third
        // gone while its tab is off.
        ExtendedApplication.useAlternativeLayout = true;
        open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_one_layout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tab_two_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_three_layout).getVisibility());
        click(R.id.max_withdrawal_button);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_two_layout).getVisibility());
        assertEquals(0xFF90CAF9, background(R.id.withdraw_button));
        assertEquals(main.getString(R.string.withdrawal_title), ((TextView) main.findViewById(R.id.header_title)).getText());
        // The header button opens the web page with the app's web view URL as its content extra.
        main.findViewById(R.id.header_button).performClick();
        assertEquals(ExtendedApplication.getWebViewUrl(),
                shadowOf(main).getNextStartedActivity().getStringExtra(FlutterWebViewActivity.EXTRA_CONTENT_URL));
    }
}

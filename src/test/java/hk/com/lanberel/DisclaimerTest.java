/*
 * Drives the disclaimer screen after the launcher signs in, using account properties to steer what
 * agree does: open the main screen, move through agreements in turn, or force a password change.
 * Further tests cover content that cannot be fetched, exit and back, the scroll requirement, the
 * HKCN mode theme and layout options. Agree clicks wait for the session to be idle because a click
 * made while a request runs starts nothing.
 */
package hk.com.lanberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import hk.com.lanberel.common.ThemeManager;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.ui.activity.DisclaimerActivity;
import hk.com.lanberel.ui.activity.SecChangePasswordActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;

public class DisclaimerTest extends AppTest
{
    /**
     * Returns the next started activity, or null when the click only moved on to another agreement
     * page.
     */
    private static Intent agree(DisclaimerActivity disclaimer) throws Exception
    {
        await(() -> !SessionManager.getInstance().isBusy());
        disclaimer.findViewById(R.id.agree_button).performClick();
        return shadowOf(disclaimer).getNextStartedActivity();
    }

    @Test
    public void agreeOpensTheMainScreenWithTheAlert() throws Exception
    {
        // The account asks for the password-change alert and sends disclaimer version 3, which
        // agreeing stores in the ModeSettings preferences.
        DisclaimerActivity disclaimer = start("alert_change_pwd=True", "SkipAgreedMobDisclaimer=Y", "MobDisclaimerVersion=3");
        Intent main = agree(disclaimer);
        assertOpens(AfterLoginMainActivity.class, main);
        // The main screen replaces the whole task, so back cannot return to the disclaimer.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals("3", disclaimer.getSharedPreferences("ModeSettings", Context.MODE_PRIVATE).getString("MobDisclaimerVersion", null));
        // The alert belongs to the main screen built from this intent, not to the disclaimer.
        Robolectric.buildActivity(AfterLoginMainActivity.class, main).setup();
        assertEquals(disclaimer.getString(R.string.alert_change_password),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());

        // With a null first argument, launchTargetActivity still opens the same main screen.
        DisclaimerActivity.launchTargetActivity(null, disclaimer);
        assertEquals(main.getComponent(), shadowOf(disclaimer).getNextStartedActivity().getComponent());
    }

    @Test
    public void cmeAgreementsAreShownInTurnAndRecorded() throws Exception
    {
        // With both agreements wanted, the first two agrees only change title and page, starting
        // with 4A fetched in English.
        DisclaimerActivity disclaimer = start("Agreement4A=Y", "Agreement7=Y");
        TextView title = disclaimer.findViewById(R.id.title_text);
        assertNull(agree(disclaimer));
        assertEquals(disclaimer.getString(R.string.cme_agreement_4a_title), title.getText());
        assertEquals(ExtendedApplication.tradeServerUrl + "/content/cme4a/en", shadowOf((WebView) disclaimer.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertNull(agree(disclaimer));
        assertEquals(disclaimer.getString(R.string.cme_agreement_7_title), title.getText());
        // The next agree in this test waits for idle, so it is counted once 4A has been recorded.
        disclaimer.findViewById(R.id.agree_button).performClick(); // while 4A is being recorded: nothing
        assertNull(shadowOf(disclaimer).getNextStartedActivity());
        assertOpens(AfterLoginMainActivity.class, agree(disclaimer));
        await(() -> !SessionManager.getInstance().isBusy());
        // Acceptances are appended to the account's file in the order they were given.
        assertEquals("4A\n7\n", Files.readString(data.resolve("accounts/demo/agreed.txt")));

        // With 7 already recorded only 4A is asked for: one agree changes page, the next opens the
        // main screen, and 4A is appended after 7.
        Files.writeString(data.resolve("accounts/demo/agreed.txt"), "7\n");
        disclaimer = start("Agreement4A=Y", "Agreement7=Y");
        assertNull(agree(disclaimer));
        assertOpens(AfterLoginMainActivity.class, agree(disclaimer));
        await(() -> !SessionManager.getInstance().isBusy());
        assertEquals("7\n4A\n", Files.readString(data.resolve("accounts/demo/agreed.txt")));
    }

    @Test
    public void forcedPasswordChangeOpensThePasswordChange() throws Exception
    {
        // A forced change sends the user to the password screen with the menu shown hidden and no
        // back button.
        DisclaimerActivity disclaimer = start("force_change_pwd=True");
        Intent change = agree(disclaimer);
        assertOpens(ChangePasswordActivity.class, change);
        assertTrue(change.getBooleanExtra(ActionBarFragment.EXTRA_FORCE_CHANGE, false));
        assertTrue(change.getBooleanExtra(ActionBarFragment.EXTRA_HIDE_MENU, false));
        assertFalse(change.getBooleanExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true));

        // The flag plus the broadcast clear the force for this open screen, and await delivers the
        // broadcast; a fresh start reads force_change_pwd again and is forced once more.
        ExtendedApplication.checkForcePwdChanged = true;
        disclaimer.sendBroadcast(new Intent("changeForcePwdToFalse"));
        await(() -> true);
        assertOpens(AfterLoginMainActivity.class, agree(disclaimer));
        disclaimer = start("force_change_pwd=True");
        assertOpens(ChangePasswordActivity.class, agree(disclaimer));

        // In securities mode the forced change goes to the securities password screen instead.
        disclaimer = start("force_change_pwd=True", "SecuritiesMode=Y");
        assertOpens(SecChangePasswordActivity.class, agree(disclaimer));
    }

    @Test
    public void unreachableContentIsLoadedAsAPageAndTheReceiverLeavesAtDestroy() throws Exception
    {
        // Signed in without the launcher; both content URLs point at port 1 on localhost, which
        // this test treats as unreachable.
        account();
        signIn();
        Intent intent = new Intent().putExtra(DisclaimerActivity.EXTRA_CONTENT_URL, "http://localhost:1/")
                .putExtra(DisclaimerActivity.EXTRA_CONTENT_URL_EXTRA, "http://localhost:1/");
        ActivityController<DisclaimerActivity> controller = Robolectric.buildActivity(DisclaimerActivity.class, intent).setup();
        ShadowWebView web = shadowOf((WebView) controller.get().findViewById(R.id.web_view));
        await(() -> web.getLastLoadedUrl() != null);
        // When the fetch fails the URL itself is loaded as a page, with the language key en
        // appended.
        assertEquals("http://localhost:1/en", web.getLastLoadedUrl());
        // Destroying the screen must remove its changeForcePwdToFalse receiver from the
        // application.
        controller.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("changeForcePwdToFalse")));
    }

    @Test
    public void exitDropsTheSessionAndBackDoesNothing() throws Exception
    {
        DisclaimerActivity disclaimer = start();
        // Back is swallowed, while exit finishes the screen and drops both the session and the
        // logged-in flag.
        disclaimer.onBackPressed();
        assertFalse(disclaimer.isFinishing());
        disclaimer.findViewById(R.id.exit_button).performClick();
        assertTrue(disclaimer.isFinishing());
        assertFalse(SessionManager.getInstance().isInitCompleted());
        assertFalse(ExtendedApplication.loggedIn);
    }

    @Test
    public void agreeWaitsForTheScrollToTheEnd() throws Exception
    {
        // With this flag on, agree starts disabled, and here a one-pixel scroll of the web view is
        // enough to enable it.
        ExtendedApplication.disclaimerScrollToAgree = true;
        DisclaimerActivity disclaimer = start();
        View agree = disclaimer.findViewById(R.id.agree_button);
        assertFalse(agree.isEnabled());
        disclaimer.findViewById(R.id.web_view).scrollTo(0, 1);
        assertTrue(agree.isEnabled());
    }

    @Test
    public void hkcnModeLoadsTheThemeOfItsSetting() throws Exception
    {
        DisclaimerActivity disclaimer = start();
        SharedPreferences settings = disclaimer.getSharedPreferences("ModeSettings", Context.MODE_PRIVATE);
        // The settings change after the screen has opened and take effect at agree: theme 101 is
        // expected to give main_cn_alt, theme 0 main_cn.
        settings.edit().putString("HKCNMode", "Y").putInt("CNModeTheme", 101).commit();
        agree(disclaimer);
        assertTrue(ExtendedApplication.cnMode);
        assertEquals(disclaimer.getColor(R.color.main_cn_alt), ThemeManager.getInstance().getMainColor());
        settings.edit().putInt("CNModeTheme", 0).commit();
        agree(disclaimer);
        assertEquals(disclaimer.getColor(R.color.main_cn), ThemeManager.getInstance().getMainColor());
    }

    @Test
    public void layoutFollowsTheExtrasAndSettings() throws Exception
    {
        // Both flags are cleared by the after-test reset.
        ExtendedApplication.inlineContentMode = true;
        ExtendedApplication.bannerEnabled = true;
        account("LoginDisclaimerAgreeButtonRight=Y");
        signIn();
        Intent intent = new Intent().putExtra(DisclaimerActivity.EXTRA_BOTTOM_BUTTON_HIDDEN, true)
                .putExtra(DisclaimerActivity.EXTRA_CONTENT_HTML, "<p>inline</p>");
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, intent).setup().get();
        ViewGroup bottom = disclaimer.findViewById(R.id.bottom_layout);
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.GONE, disclaimer.findViewById(R.id.agree_button).getVisibility());
        // With the agree button set to the right, it is the bottom bar's second child.
        assertEquals(disclaimer.findViewById(R.id.agree_button), bottom.getChildAt(1));
        assertEquals(View.VISIBLE, disclaimer.findViewById(R.id.ads_view).getVisibility());
        // Inline HTML is loaded as data rather than fetched.
        assertEquals("<p>inline</p>", shadowOf((WebView) disclaimer.findViewById(R.id.web_view)).getLastLoadData().data);
    }
}

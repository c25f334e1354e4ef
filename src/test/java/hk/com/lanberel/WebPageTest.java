/*
 * Opens the web page screen straight from an intent carrying a content URL. The first test signs
 * in and checks that the app's web view URL gets language, device, session and account parameters,
 * that downloads are queued, and that the second menu item leaves the original URL loaded. The
 * second test uses a plain URL without signing in to check the first menu item's reload and the
 * two ways the screen closes.
 */
package hk.com.lanberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.webkit.WebView;

import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.activity.FlutterWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebPageTest extends AppTest
{
    private FlutterWebViewActivity activity;

    private ShadowWebView open(String url)
    {
        activity = Robolectric.buildActivity(FlutterWebViewActivity.class,
                new Intent().putExtra(FlutterWebViewActivity.EXTRA_CONTENT_URL, url)).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.web_view));
    }

    @Test
    public void corpActionPageGetsTheSessionAndDownloadsAreQueued() throws Exception
    {
        account("client_acc_code=8800123");
        signIn();
        ShadowWebView web = open(ExtendedApplication.getWebViewUrl());
        String url = web.getLastLoadedUrl();
        // The pattern fixes the parameter order: language, a 36-character uuid, version, platform,
        // model, model_swtoken, then the session ID from the user settings and the account code,
        // with the corpAction fragment last.
        assertTrue(url, url.matches(ExtendedApplication.tradeServerUrl + "/content/web/en\\?lang=en_US&uuid=[-0-9a-f]{36}&version=1.0"
                + "&platform=Android&model=\\w+&model_swtoken=\\w+&client_session_id="
                + SessionManager.getInstance().getUserSetting().SessionID + "&client_acc_code=8800123#/corpAction"));

        // One PDF download is queued with the download manager and announced by a toast.
        web.getDownloadListener().onDownloadStart(ExtendedApplication.tradeServerUrl + "/content/files/notice.pdf", "", "", "application/pdf", 9);
        assertEquals(1, shadowOf((DownloadManager) activity.getSystemService(DownloadManager.class)).getRequestCount());
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.menu_button).performClick();
        // After the menu's second item the last loaded URL is still the original one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(url, web.getLastLoadedUrl());
    }

    @Test
    public void menuReloadsAndTheScreenCloses() throws Exception
    {
        ShadowWebView web = open("http://localhost/home");
        activity.findViewById(R.id.menu_button).performClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Current Action", menu.getTitle());
        menu.clickOnItem(0);
        assertEquals(1, web.getReloadInvocations());

        // A finished page whose URL ends in #/exit closes the screen, and a null view is accepted
        // here.
        web.getWebViewClient().onPageFinished(null, "http://localhost/home#/exit");
        assertTrue(activity.isFinishing());
        open("http://localhost/home");
        // The close button finishes a freshly opened screen as well.
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
    }
}

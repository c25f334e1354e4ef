/*
 * Starts through the launcher with the device set to Traditional Chinese (Taiwan) and checks that
 * the disclaimer shows the tc pages.
 */
package hk.com.lanberel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import hk.com.lanberel.ui.activity.DisclaimerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends AppTest
{
    @Test
    @Config(qualifiers = "zh-rTW")
    public void launcherSignsInAndShowsTheDisclaimerInTheDevicesLanguage() throws Exception
    {
        DisclaimerActivity disclaimer = start();
        WebView webView = disclaimer.findViewById(R.id.web_view);
        // The main and extra pages arrive separately, so waiting for "extra" in the data makes
        // sure the combined page, with the extra body nested inside the main one, has loaded.
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null && String.valueOf(shadowOf(webView).getLastLoadDataWithBaseURL().data).contains("extra"));
        assertEquals("<body>disclaimer tc<body>disclaimer_extra tc</body></body>",
                shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}

package hk.com.lanberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import hk.com.lanberel.ui.activity.DisclaimerActivity;
import hk.com.lanberel.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class StartTest extends AppTest
{
    @Test
    @Config(qualifiers = "zh-rTW")
    public void launcherSignsInAndShowsTheDisclaimerInTheDevicesLanguage() throws Exception
    {
        account("demo");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        DisclaimerActivity disclaimer = follow(login);
        WebView webView = disclaimer.findViewById(R.id.web_view);
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        assertEquals("<body>disclaimer tc<body>disclaimer_extra tc</body></body>",
                shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertTrue(login.isFinishing());
    }
}

/*
 * Runs the app from the login screen and follows each activity it starts until one starts nothing.
 * tradeServerUrl is replaced only when the server system property is set. Each screen gets up to
 * 100 rounds of 100 ms looper time and 100 ms of sleep, is printed once after the fourth round,
 * and from then on the started intent is checked every round.
 */
package hk.com.lanberel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import hk.com.lanberel.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

// The start, run on demand: the launcher against the trade server at -Dserver (default: the app's setting),
// following the activities that the app starts; each screen is printed.
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        if (System.getProperty("server") != null)
            ExtendedApplication.tradeServerUrl = System.getProperty("server");
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The chain ends when an activity starts nothing within its rounds, about 10 seconds of
        // sleep.
        for (int screen = 1; activity != null; screen++) {
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                // The first three rounds let the screen load before it is printed. An activity
                // started in them stays queued and is found at the fourth round.
                if (i == 3)
                    show(activity, screen);
                if (i >= 3)
                    next = shadowOf(activity).getNextStartedActivity();
            }
            // Each next activity is built from the intent itself, so its extras reach it as they
            // would in the app.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity activity, int screen)
    {
        // Title and status views are optional; without a title view the activity's own title is
        // printed.
        TextView title = activity.findViewById(R.id.title_text);
        TextView status = activity.findViewById(R.id.status_text);
        System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName() + ", title: "
                + (title != null ? title.getText() : activity.getTitle()) + (status != null ? ", " + status.getText() : ""));
        WebView webView = activity.findViewById(R.id.web_view);
        if (webView != null) {
            ShadowWebView web = shadowOf(webView);
            // Data loaded with a base URL is printed in preference to a loaded URL.
            System.out.println("  web view loaded: " + (web.getLastLoadDataWithBaseURL() != null
                    ? web.getLastLoadDataWithBaseURL().data : web.getLastLoadedUrl()));
        }
    }
}

/*
 * Each test gets a fresh data folder, seeded with a simple page for every content page in the en
 * and tc languages. It also gets its own server, whose address replaces the app's trade server
 * base. Subclasses write the demo account, then either sign in directly or go through the
 * launcher, and await drives the main looper so replies from the server's threads get delivered.
 * After each test the session must go idle before flags, mode settings and the session are reset,
 * so no reply lands after the reset.
 */
package hk.com.lanberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import hk.com.lanberel.common.ModeSettings;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.TradeServer;

// Base of the tests: the trade server stand-in on a free port with data the test makes, and the app's state reset.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    /**
     * The folder is created before and deleted after every test, so data never carries over
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected static final String PASSWORD = "demo123";
    /**
     * Root of the server's data; every path given to write resolves under it.
     */
    protected Path data;
    private HttpServer server;

    /**
     * Order matters: the pages exist before the server starts, and tradeServerUrl is set before
     * any activity is built.
     */
    @Before
    public void startServer() throws Exception
    {
        data = folder.getRoot().toPath();
        for (String page : new String[]{"disclaimer", "disclaimer_extra", "cme4a", "cme7", "web"})
            for (String lang : new String[]{"en", "tc"})
                write("content/" + page + "/" + lang + ".html", "<body>" + page + " " + lang + "</body>");
        // Port 0 lets the system pick a free port, and the real one is read back from the server's
        // address.
        server = TradeServer.start(0, data);
        ExtendedApplication.tradeServerUrl = "http://localhost:" + server.getAddress().getPort();
    }

    /**
     * Every public static boolean on ExtendedApplication goes back to false, which undoes any
     * feature flag a test switched on.
     */
    @After
    public void stopServer() throws Exception
    {
        await(() -> !SessionManager.getInstance().isBusy());
        for (Field flag : ExtendedApplication.class.getFields())
            if (flag.getType() == boolean.class)
                flag.setBoolean(null, false);
        // Mode settings a test may have changed are put back before logout, so the next test
        // starts from the same state.
        ModeSettings.getInstance().showMaxWithdrawalFirst = false;
        ModeSettings.getInstance().loadCNMode(-1);
        SessionManager.getInstance().logout();
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Missing parent folders are created and an existing file is overwritten, so a test can change
     * account data between starts.
     */
    protected void write(String path, String text) throws Exception
    {
        Path file = data.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    // the account of the app's settings, "demo", in the stand-in's data, with the given account.properties lines
    protected void account(String... lines) throws Exception
    {
        // The password line always comes first; for example account("SecuritiesMode=Y") writes the
        // password line and then SecuritiesMode=Y, and with no lines the file holds only the
        // password line.
        write("accounts/demo/account.properties", "password=" + PASSWORD + "\n" + String.join("\n", lines) + "\n");
    }

    // the app as the launcher starts it: the activity that it opens after signing in
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(String... lines) throws Exception
    {
        account(lines);
        // The login screen signs in by itself. Its started intent, with extras and flags, builds
        // the returned activity, and the unchecked cast fails at the caller's assignment if
        // another screen opened.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /**
     * Signs in without any screen and returns once session init has completed, failing the test if
     * it does not.
     */
    protected static void signIn() throws Exception
    {
        SessionManager.getInstance().login("demo", PASSWORD);
        await(() -> SessionManager.getInstance().isInitCompleted());
    }

    // runs the main looper, its delayed tasks too, until the condition holds
    protected static void await(BooleanSupplier condition) throws Exception
    {
        // Up to 300 rounds, each 50 ms of looper time and 10 ms of real sleep, leave the server's
        // threads time to answer. The condition is checked only after a round, so even a condition
        // that already holds gets one idle pass.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    // the fragment shown in the given container
    protected static Fragment shown(Activity activity, int container)
    {
        // Only a visible fragment counts, so a hidden one in the same container is passed over;
        // null when none is shown.
        for (Fragment fragment : activity.getFragmentManager().getFragments())
            if (fragment.isVisible() && fragment.getId() == container)
                return fragment;
        return null;
    }

    protected static void assertOpens(Class<?> type, Intent intent)
    {
        // Only the class names are compared, because the intents are captured rather than started.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }
}

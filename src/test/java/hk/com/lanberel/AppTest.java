package hk.com.lanberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected static final String PASSWORD = "demo123";
    protected Path data;
    private HttpServer server;

    @Before
    public void startServer() throws Exception
    {
        data = folder.getRoot().toPath();
        for (String page : new String[]{"disclaimer", "disclaimer_extra", "cme4a", "cme7", "web"})
            for (String lang : new String[]{"en", "tc"})
                write("content/" + page + "/" + lang + ".html", "<body>" + page + " " + lang + "</body>");
        server = TradeServer.start(0, data);
        ExtendedApplication.tradeServerUrl = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() throws Exception
    {
        await(() -> !SessionManager.getInstance().isBusy());
        for (Field flag : ExtendedApplication.class.getFields())
            if (flag.getType() == boolean.class)
                flag.setBoolean(null, false);
        ModeSettings.getInstance().showMaxWithdrawalFirst = false;
        ModeSettings.getInstance().loadCNMode(-1);
        SessionManager.getInstance().logout();
        server.stop(0);
    }

    protected void write(String path, String text) throws Exception
    {
        Path file = data.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    // an account in the stand-in's data with the password of the app's settings and the given account.properties lines
    protected void account(String id, String... lines) throws Exception
    {
        write("accounts/" + id + "/account.properties", "password=" + PASSWORD + "\n" + String.join("\n", lines) + "\n");
    }

    // the app as the launcher starts it, signed in as the account of its settings, "demo", made with the given lines
    protected <T extends Activity> T start(String... lines) throws Exception
    {
        account("demo", lines);
        return follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    protected static void signIn(String id) throws Exception
    {
        SessionManager.getInstance().login(id, PASSWORD);
        await(() -> SessionManager.getInstance().isInitCompleted());
    }

    // runs the main looper, its delayed tasks too, until the condition holds
    protected static void await(BooleanSupplier condition) throws Exception
    {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    protected static void assertOpens(Class<?> type, Intent intent)
    {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    // the activity that the given one started, as Android would start it
    protected static <T extends Activity> T follow(Activity from) throws Exception
    {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}

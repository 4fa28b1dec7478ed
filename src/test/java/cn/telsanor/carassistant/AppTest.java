/*
 * Shared plumbing for Robolectric tests of the app: before each test it points the app at one stub
 * server, and it offers helpers that create accounts over plain HTTP, start activities, type,
 * click and wait. Work the app does in the background is awaited by waitFor, which alternately
 * runs the main looper and sleeps until a condition holds. Robolectric only records the activities
 * the app asks to open, so follow reads the next started intent and builds that activity itself.
 * Subclasses chain start, click and follow to walk whole screen flows.
 */
package cn.telsanor.carassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.login.LoginActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.stubserver.StubServer;

/** Base of the app's tests: one in-process server replacement, the app pointed at it, and waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static and started at most once, so every test in the run shares this server and whatever
     * accounts and orders earlier tests left on it.
     */
    protected static StubServer server;
    protected Application app;

    @Before
    public void pointAppAtServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        app = RuntimeEnvironment.getApplication();
        // Both the stored server URL and the HTTP base URL are set before every test, so screens
        // that read either one reach this server.
        LocalSP.getInstance(app).saveServerUrl(server.url());
        HttpUtil.setBASE_URL(server.url());
    }

    /**
     * Counts the accounts made in this run; the static counter keeps each new phone distinct, e.g.
     * the first call gives 13910000001 and the second 13910000002.
     */
    private static int users;

    /** Registers a new account on the server (as the register screens do) and returns its phone; password 123456. */
    protected static String newUser() throws Exception {
        String phone = "1391000" + String.format("%04d", ++users); // the seed's phones start 1380 and 1390
        // Asking for a code first makes the server issue one for this phone, which smsCode then
        // reads back, so registration passes without any real SMS.
        post("/api/user/send4syzm", "phone=" + phone);
        String answer = post("/api/user/register", "phone=" + phone + "&pass=123456&appid=test&yzm=" + server.smsCode(phone));
        // Status "0" is taken as success; the full answer goes into the message so that a failed
        // registration shows why.
        assertEquals("register " + phone + ": " + answer, "0", com.alibaba.fastjson.JSON.parseObject(answer).getString("status"));
        return phone;
    }

    protected static String post(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        // Turning on output makes HttpURLConnection send a POST with the form as its body; the
        // reply body is then read whole as UTF-8.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Logs in through the login screen, as the orders and mine tabs ask a logged-out user to. */
    protected LoginActivity logIn(String phone) {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("type", 2);
        LoginActivity login = start(LoginActivity.class, intent);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "123456");
        click(login, R.id.b_login);
        // The success toast marks the end of the login, which runs off the test thread.
        waitForToast("登录成功！");
        return login;
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Ten seconds in nanoseconds.
        long deadline = System.nanoTime() + 10_000_000_000L;
        // The condition is checked before any looper run, so one that already holds returns at
        // once.
        boolean met = condition.getAsBoolean();
        while (!met && System.nanoTime() < deadline) {
            // Running the queued main-thread tasks lets callbacks posted by background requests
            // take effect; the 10 ms sleep then gives those requests time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
            if (!met) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait as a test failure.
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("timed out waiting for " + what, met);
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and becoming visible, as a real
        // launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits until {@code from} starts an activity of the given type, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            // Intents for other activities are taken off the queue and dropped, so an earlier
            // unrelated start cannot hide the wanted one; every intent read here is consumed.
            while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        });
        assertNotNull(next[0]);
        return start(type, next[0]);
    }

    /** The activity shown in a tab of the main screen (tag: R.string.tab_home, tab_order, ...). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T tab(MainActivity main, int tag) {
        // Tabs are found by the string behind the tag resource; the cast is unchecked, so a wrong
        // T only fails where the caller uses the result.
        return (T) main.getLocalActivityManager().getActivity(main.getString(tag));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        // performClick returns true only when a click listener ran, so a view without a handler
        // fails here; idling afterwards runs whatever the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

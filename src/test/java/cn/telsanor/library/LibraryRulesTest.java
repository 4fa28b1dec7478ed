/*
 * Checks library rules under Robolectric without the app's screens: LocalSP's defaults and what
 * clearUserInfo drops, VerificationUtil's phone rule, HttpUtil.post reporting both an HTTP error
 * and a refused connection through onFailure, and XListView's refresh and load-more callbacks. The
 * HTTP test runs the JDK's HttpServer on a loopback port chosen by the system. It posts through
 * the post helper, which waits on the main looper for the callback.
 */
package cn.telsanor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.telsanor.carassistant.constant.UrlConstants;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.http.JsonHttpResponse;
import cn.telsanor.library.util.VerificationUtil;
import cn.telsanor.library.widget.XListView;

/** The rules the jobs rest on: stored settings, the phone check, failed requests, the list's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void localSpFallsBackAndForgetsTheUser() {
        Context app = RuntimeEnvironment.getApplication();
        LocalSP sp = LocalSP.getInstance(app);
        assertEquals(UrlConstants.BASE_URL, sp.getServerUrl());
        assertTrue(sp.getCars().isEmpty());
        assertTrue(sp.getAddress().isEmpty());
        assertEquals("0", sp.getMoney());

        sp.saveServerUrl("http://127.0.0.1:1/dms");
        sp.saveMoney("35");
        sp.saveCar("[{}]");
        // clearUserInfo must drop the money and the cars but keep the saved server URL.
        sp.clearUserInfo();
        assertEquals("http://127.0.0.1:1/dms", LocalSP.getInstance(app).getServerUrl());
        assertEquals("0", sp.getMoney());
        assertTrue(sp.getCars().isEmpty());

        // The first-start flag is kept per key, the package name followed by a version number, so
        // clearing it for one key leaves the next number's key at true.
        String version = app.getPackageName() + 2015060914;
        assertTrue(sp.isFirst(version));
        sp.setIsFirst(version, false);
        assertFalse(LocalSP.getInstance(app).isFirst(version));
        assertTrue(sp.isFirst(app.getPackageName() + 2015060915));
    }

    @Test
    public void phoneNumberIsElevenDigitsFrom13To19() {
        for (String phone : new String[] { "13800138000", "15912345678", "19900000000" }) {
            assertTrue(phone, VerificationUtil.isPhoneNumber(phone));
        }
        // The rejected inputs cover each way out of the rule: null, empty, ten and twelve digits,
        // a 12 or 2 prefix, a letter, a + prefix and a leading space.
        for (String phone : new String[] { null, "", "1380013800", "138001380001", "12800138000",
                "23800138000", "1380013800a", "+8613800138000", " 13800138000" }) {
            assertFalse(phone, VerificationUtil.isPhoneNumber(phone));
        }
    }

    @Test
    public void failedRequestsReachOnFailureWithText() throws Exception {
        HttpServer json404 = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path answers 404 with a small JSON body, which onFailure must receive as its text.
        json404.createContext("/", ex -> {
            byte[] body = "{\"status\":\"1\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        json404.start();
        // Port 0 lets the system pick a free port; once the socket is closed nothing listens
        // there, so connecting to it is refused.
        ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        int closedPort = socket.getLocalPort();
        socket.close();
        // HttpUtil's base URL is static, so it is saved here and restored in finally, which keeps
        // later tests off the stopped server.
        String base = HttpUtil.getBASE_URL();
        try {
            Object[] failure = post("http://127.0.0.1:" + json404.getAddress().getPort() + "/dms");
            assertEquals(404, failure[0]);
            assertEquals("{\"status\":\"1\"}", failure[1]);
            failure = post("http://127.0.0.1:" + closedPort + "/dms");
            // With no HTTP response, the status is 0 and the text is null, and the cause comes as
            // a ConnectException.
            assertEquals(0, failure[0]);
            assertNull(failure[1]);
            assertTrue(String.valueOf(failure[2]), failure[2] instanceof ConnectException);
        } finally {
            HttpUtil.setBASE_URL(base);
            json404.stop(0);
        }
    }

    /** Posts through HttpUtil to the base address and returns what onFailure(int, Header[], String, Throwable) got. */
    private static Object[] post(String base) throws InterruptedException {
        HttpUtil.setBASE_URL(base);
        // Slot 3 marks that onFailure ran, because slots 0 to 2 may be 0 or null on a real
        // failure.
        Object[] got = new Object[4];
        HttpUtil.post(UrlConstants.USER_LOGIN, new RequestParams("phone", "13800138000"), new JsonHttpResponse() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                got[0] = statusCode;
                got[1] = responseString;
                got[2] = throwable;
                got[3] = true;
            }
        });
        // The reply arrives off the test thread. Each round idles the main looper so that a
        // callback queued there runs, then sleeps 10 ms, for at most 1000 rounds, about 10 s.
        for (int i = 0; i < 1000 && got[3] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(true, got[3]);
        return got;
    }

    @Test
    public void xListViewCallsRefreshAndLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity, null);
        // calls[0] counts refreshes and calls[1] counts load-more requests.
        int[] calls = new int[2];
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] { "a" }));
        // With load-more disabled, the footer is hidden and a click on it starts nothing.
        list.setPullLoadEnable(false);
        activity.setContentView(list);
        list.startRefresh();
        assertEquals(1, calls[0]);

        ListAdapter adapter = list.getAdapter();
        // list.getAdapter() includes the footer as its last item, and the footer's first child is
        // the load-more area.
        ViewGroup more = (ViewGroup) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
        assertEquals(View.GONE, more.getVisibility());
        more.performClick();
        assertEquals(0, calls[1]);
        list.setPullLoadEnable(true);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("查看更多", ((TextView) more.getChildAt(1)).getText().toString());
        // A second click while a load is running adds no call; stopLoadMore ends the load, so the
        // next click counts again.
        more.performClick();
        more.performClick();
        assertEquals(1, calls[1]);
        list.stopLoadMore();
        more.performClick();
        assertEquals(2, calls[1]);
    }
}

/*
 * Exercises sign-in, registration, password changes, log-out and the home tab by driving the real
 * screens against a test server. Each test sets up its own user or state, taps through screens
 * with inherited helpers, and waits for toasts or views before asserting. LocalSP is read
 * afterwards to prove what the app stored. Direct server calls supply the expected values, such as
 * weather, ads and cities. restoreServer runs after every test to undo the address change that one
 * test makes.
 */
package cn.telsanor.carassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.carassistant.home.CityActivity;
import cn.telsanor.carassistant.home.HomeActivity;
import cn.telsanor.carassistant.home.ServiceActivity;
import cn.telsanor.carassistant.login.ForgetPasswordActivity;
import cn.telsanor.carassistant.login.ForgetPasswordSecondActivity;
import cn.telsanor.carassistant.login.LoginActivity;
import cn.telsanor.carassistant.login.RegisterActivity;
import cn.telsanor.carassistant.login.RegisterSecondActivity;
import cn.telsanor.carassistant.login.RegisterThirdActivity;
import cn.telsanor.carassistant.mine.MineAccountActivity;
import cn.telsanor.carassistant.sp.LocalSP;
import cn.telsanor.library.http.HttpUtil;
import cn.telsanor.library.util.SmartLog;

/** Account and home jobs through the real screens. */
public class AccountHomeJobsTest extends AppTest {

    /**
     * Turns logging back off and points both the live base URL and the stored server URL at the
     * test server, since hiddenServerAddressDialog changes both.
     */
    @After
    public void restoreServer() {
        SmartLog.setDebug(false);
        HttpUtil.setBASE_URL(server.url());
        LocalSP.getInstance(app).saveServerUrl(server.url());
    }

    /**
     * A new LocalSP reads the same preferences file, so it shows what the app last wrote.
     */
    private LocalSP sp() {
        return LocalSP.getInstance(app);
    }

    private static MainActivity startMain() {
        return start(MainActivity.class);
    }

    /**
     * Posts a form straight to the server and parses the JSON reply, bypassing the app.
     */
    private static JSONObject call(String path, String form) throws Exception {
        return JSON.parseObject(post(path, form));
    }

    /**
     * Logs in through the API and returns the token that the setup calls below need.
     */
    private static String token(String phone, String pass) throws Exception {
        return call("/api/user/login", "phone=" + phone + "&pass=" + pass + "&appid=test").getString("token");
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // Server-side setup with one car, one address and the voucher sum, so the test can check
        // that signing in copies them into local storage.
        String phone = newUser();
        String auth = "appid=test&phone=" + phone + "&token=" + token(phone, "123456");
        post("/api/user/savecar", auth + "&cph=京B54321&typeid=10101");
        post("/api/user/saveaddress", auth + "&provinceid=01&cityid=0101&contact=李四&mobile=" + phone + "&address=海淀区1号");
        String sum = call("/api/reward/myvouchers", auth).getJSONObject("result").getString("sum");

        // While signed out, the name field shows the login label and opens the login screen.
        HomeActivity home = tab(startMain(), R.string.tab_home);
        assertEquals(app.getString(R.string.login_login), text(home, R.id.tv_username));
        click(home, R.id.tv_username);
        LoginActivity login = follow(home, LoginActivity.class);
        // Dropping the first digit leaves ten digits, which must be refused with a toast.
        type(login, R.id.et_phone, phone.substring(1));
        type(login, R.id.et_password, "123456");
        click(login, R.id.b_login);
        assertEquals("请您输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        // Gives any request time to start; no dialog and no stored token show that nothing was
        // sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a request was sent", ShadowDialog.getLatestDialog());
        assertNull(sp().getToken());

        type(login, R.id.et_phone, phone);
        click(login, R.id.b_login);
        waitForToast("登录成功！");
        MainActivity main = follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(phone, text(tab(main, R.string.tab_home), R.id.tv_username));
        // Cars, addresses and balance arrive after the login reply, so this waits for them; the
        // stored balance must equal the voucher sum.
        waitFor("cars, addresses and vouchers kept", () -> sp().getCars().size() == 1 && sp().getAddress().size() == 1
                && sum.equals(sp().getMoney()));
        assertEquals("京B54321", sp().getCars().get(0).getCph());
        assertEquals("海淀区1号", sp().getAddress().get(0).getAddress());
    }

    @Test
    public void register() {
        // 1370000 plus four zero-padded digits from the clock makes a new 11-digit number; a
        // nanoTime ending in 0042 gives 13700000042.
        String phone = "1370000" + String.format("%04d", (int) (System.nanoTime() % 10000));
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.b_register);
        RegisterActivity first = follow(login, RegisterActivity.class);
        type(first, R.id.et_phone, phone);
        click(first, R.id.b_next);
        RegisterSecondActivity second = follow(first, RegisterSecondActivity.class);
        // The code comes from the test server, which knows what it sent to this phone.
        type(second, R.id.et_code, server.smsCode(phone));
        click(second, R.id.b_next);
        RegisterThirdActivity third = follow(second, RegisterThirdActivity.class);
        type(third, R.id.et_password, "abc123");
        click(third, R.id.b_submit);
        waitForToast("恭喜您注册成功，开启您的养车之旅吧！");
        // Registration ends on the login screen, which then logs in without further input.
        LoginActivity auto = follow(third, LoginActivity.class);
        waitForToast("登录成功！");
        MainActivity main = follow(auto, MainActivity.class);
        assertEquals(phone, text(tab(main, R.string.tab_home), R.id.tv_username));
        assertEquals(phone, sp().getPhone());
        assertTrue(sp().getToken().length() > 0);
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = newUser();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.b_forget_password);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, phone);
        click(forget, R.id.b_send);
        // The confirm button becomes enabled once the code has been sent, and the hint must be
        // visible too.
        waitFor("code sent", () -> forget.findViewById(R.id.b_send_message).isEnabled());
        assertEquals(View.VISIBLE, forget.findViewById(R.id.tv_ti_shi_xin_xi).getVisibility());
        type(forget, R.id.et_code, server.smsCode(phone));
        click(forget, R.id.b_send_message);
        ForgetPasswordSecondActivity second = follow(forget, ForgetPasswordSecondActivity.class);
        type(second, R.id.et_password_1, "654321");
        type(second, R.id.et_password_2, "654321");
        click(second, R.id.b_submit);
        waitForToast("密码修改成功！");
        LoginActivity auto = follow(second, LoginActivity.class);
        waitForToast("登录成功！");
        follow(auto, MainActivity.class);
        assertEquals(phone, sp().getPhone());
        // The new password is the one stored, and the server no longer accepts the old one.
        assertEquals("654321", sp().getPassword());
        assertFalse("0".equals(call("/api/user/login", "phone=" + phone + "&pass=123456&appid=test").getString("status")));
    }

    @Test
    public void changePasswordFromMine() throws Exception {
        String phone = newUser();
        logIn(phone);
        MainActivity main = startMain();
        // Tab 2 holds the mine screen.
        main.setCurrentTab(2);
        Activity mine = tab(main, R.string.tab_mine);
        click(mine, R.id.layout_mine_account);
        MineAccountActivity account = follow(mine, MineAccountActivity.class);
        assertEquals(phone, text(account, R.id.tv_phone));
        // The account screen is filled from the stored phone and password.
        assertEquals("123456", text(account, R.id.et_password));
        type(account, R.id.et_password, "246810");
        click(account, R.id.b_save);
        waitForToast("账号信息保存成功！");
        assertTrue(account.isFinishing());

        // Login screen started with extra type 2; it must refuse the old password and accept the
        // new one.
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("type", 2));
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "123456");
        click(login, R.id.b_login);
        waitForToast("用户名或密码错误，请重新输入！");
        type(login, R.id.et_password, "246810");
        click(login, R.id.b_login);
        waitForToast("登录成功！");
    }

    @Test
    public void logOut() throws Exception {
        String phone = newUser();
        logIn(phone);
        String token = sp().getToken();
        MainActivity main = startMain();
        main.setCurrentTab(2);
        Activity mine = tab(main, R.string.tab_mine);
        click(mine, R.id.layout_log_out);
        // Log-out asks first, and only the positive button goes on.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出当前账号吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("已退出登录");
        // Afterwards the first tab shows the login label, and the stored phone is gone.
        assertEquals(0, main.getTabHost().getCurrentTab());
        assertEquals(app.getString(R.string.login_login), text(tab(main, R.string.tab_home), R.id.tv_username));
        assertNull(sp().getPhone());
        // The old token is now refused with -100, the status CaptureActivity treats as an expired
        // login.
        assertEquals("-100", call("/api/user/carlist", "appid=test&phone=" + phone + "&token=" + token).getString("status"));
    }

    @Test
    public void homeTab() throws Exception {
        // The city is saved before the screen starts, so the home tab reads it.
        City city = new City();
        city.setId("0201");
        city.setCityname("上海市");
        sp().saveCity(city);
        // Weather and ads fetched directly give the expected values.
        JSONObject weather = call("/api/user/weather", "city=0201");
        JSONArray ads = call("/api/user/adlist", "type=1").getJSONArray("result");

        HomeActivity home = tab(startMain(), R.string.tab_home);
        // Today's date in the home tab's month-and-day format.
        assertEquals(new SimpleDateFormat("MM月dd日").format(new Date()), text(home, R.id.tv_time));
        assertEquals("上海市", text(home, R.id.tv_location));
        waitFor("weather", () -> "上海市".equals(text(home, R.id.tv_city)));
        assertEquals(weather.getString("weather"), text(home, R.id.tv_weather));
        assertEquals("限行尾号：" + weather.getString("carLimit"), text(home, R.id.tv_car_code));

        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // Waits until every ad page has been built and attached.
        waitFor("ads", () -> pager.getAdapter().getCount() == ads.size() && pager.getChildCount() == ads.size());
        assertEquals(ads.size(), ((ViewGroup) home.findViewById(R.id.layout_viewpager)).getChildCount());
        // The page-change check below only means something with more than one ad.
        assertTrue(ads.size() > 1);
        // Three seconds of main-looper time; the pager must then be on item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        int left = pager.getCurrentItem() * pager.getWidth(); // pages lie side by side
        // Picks whichever of the first two children starts at left; item 1 on a 480 px pager
        // starts at 480.
        View shown = pager.getChildAt(0).getLeft() == left ? pager.getChildAt(0) : pager.getChildAt(1);
        assertEquals(left, shown.getLeft());
        // Tapping the shown ad opens its page link in a web page titled with the app name.
        assertTrue(shown.performClick());
        ServiceActivity page = follow(home, ServiceActivity.class);
        assertEquals(ads.getJSONObject(1).getString("pagelink"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.app_name), text(page, R.id.tv_title));
    }

    @Test
    public void pickCity() throws Exception {
        JSONObject cities = call("/api/user/getcitys", "param=");
        MainActivity main = startMain();
        HomeActivity home = tab(main, R.string.tab_home);
        click(home, R.id.layout_location);
        // Home starts the picker for a result. Its intent is taken here and launched directly, so
        // the result can be returned below.
        Intent request = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
        CityActivity picker = start(CityActivity.class, request);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // Expected rows: hot cities plus the full list, not counting header and footer views.
        int rows = cities.getJSONArray("hotCitys").size() + cities.getJSONArray("result").size();
        waitFor("cities", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        GridView hot = (GridView) picker.findViewById(R.id.gv_hot_city);
        assertEquals(cities.getJSONArray("hotCitys").size(), hot.getAdapter().getCount());
        assertEquals(cities.getJSONArray("hotCitys").getJSONObject(0).getString("cityname"),
                ((City) hot.getAdapter().getItem(0)).getCityname());

        View sideBar = picker.findViewById(R.id.sideBar);
        float y = sideBar.getHeight() * 7.5f / 27; // H, the 8th of A..Z#
        // Down selects the letter and calls the listener; up clears the highlight.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        // The jump is done once the first visible row is a City whose psname is H.
        waitFor("jump to H", () -> list.getItemAtPosition(list.getFirstVisiblePosition()) instanceof City
                && "H".equals(((City) list.getItemAtPosition(list.getFirstVisiblePosition())).getPsname()));
        int first = list.getFirstVisiblePosition();
        assertEquals("杭州市", ((City) list.getItemAtPosition(first)).getCityname());
        assertEquals("H", text(list.getChildAt(0), R.id.tv_tag));
        // Choosing the row closes the picker with a result.
        list.performItemClick(list.getChildAt(0), first, first);
        assertTrue(picker.isFinishing());

        // The picker's result is passed to home by hand, with the request intent it answers.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("杭州市", text(home, R.id.tv_location));
        waitFor("weather of the new city", () -> "杭州市".equals(text(home, R.id.tv_city)));
        // The chosen city must carry id 0401, checked against that city's weather and the stored
        // city.
        assertEquals(call("/api/user/weather", "city=0401").getString("weather"), text(home, R.id.tv_weather));
        assertEquals("0401", sp().getCity().getId());
    }

    /**
     * Reads the text of a TextView found under the given view; used here for list rows.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eventAndIntroducePages() throws Exception {
        HomeActivity home = tab(startMain(), R.string.tab_home);
        // Each page: the expected title and the path its URL must start with.
        String[][] pages = { { "活动", "/html5/activity.html?a=" }, { "服务介绍", "/html5/introduce.html?a=" } };
        int[] ids = { R.id.layout_event, R.id.layout_service };
        for (int i = 0; i < 2; i++) {
            click(home, ids[i]);
            ServiceActivity page = follow(home, ServiceActivity.class);
            assertEquals(pages[i][0], text(page, R.id.tv_title));
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.url() + pages[i][1]));
            // The URL is fetched directly and must answer 200 with a title that matches the page
            // title.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            assertEquals(200, c.getResponseCode());
            assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("<title>" + pages[i][0] + "</title>"));
        }
    }

    @Test
    public void hiddenServerAddressDialog() {
        HomeActivity home = tab(startMain(), R.string.tab_home);
        // Seven taps on the title show no dialog; the eighth opens it.
        for (int i = 0; i < 7; i++) {
            click(home, R.id.tv_title);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(home, R.id.tv_title);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("输入服务器地址", shadowOf(dialog).getTitle().toString());
        // The dialog's view is the address field, prefilled with the current server URL.
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals(server.url(), field.getText().toString());
        String other = server.url().replace("127.0.0.1", "localhost");
        field.setText(other);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("dialog closed", () -> !dialog.isShowing());
        // Confirming updates both the live base URL and the stored one, and web pages then use it
        // too; restoreServer undoes this.
        assertEquals(other, HttpUtil.getBASE_URL());
        assertEquals(other, sp().getServerUrl());
        click(home, R.id.layout_service);
        ServiceActivity page = follow(home, ServiceActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(other + "/html5/"));
    }
}

/*
 * Drives the gift, voucher exchange, reward, consult, push-id and location screens under
 * Robolectric against the test server, checking both what the screens show and what the server
 * then holds. Each test sets up its account through direct API posts (account, newUserLoggedIn)
 * and then reaches screens as a user would: from the home tab through fromHome, or from a
 * MainActivity started on a tab. exchangeCharger is shared by the two exchange tests and leaves
 * the gift detail screen in the detail field, so a test can follow the screen it opens next. The
 * exchange tests set PayTask.paid to take the paid or unpaid path and reset it in a finally block.
 */
package cn.telsanor.carassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.application.CarAssistantApplication;
import cn.telsanor.carassistant.home.AwardActivity;
import cn.telsanor.carassistant.home.CityActivity;
import cn.telsanor.carassistant.home.GiftActivity;
import cn.telsanor.carassistant.home.GiftDetailActivity;
import cn.telsanor.carassistant.mine.MineDuiHuanActivity;
import cn.telsanor.carassistant.sp.LocalSP;

/** Gifts and their exchange, exchange records, rewards and invitations, the consult tab, push id and location. */
public class GiftConsultJobsTest extends AppTest {

    /** The gift ads and list with prices; 兑换 on a gift dearer than the vouchers left is refused. */
    @Test
    public void browseGifts() throws Exception {
        // account(true) spends the first unused voucher, the 50 one going by the voucher tests,
        // which leaves 30 + 20 = 50 voucher yuan. That is short of the recorder's 100, so the 兑换
        // at the end must be refused.
        account(true);
        GiftActivity gifts = fromHome(R.id.layout_gift, GiftActivity.class);
        // Row 3 is the fourth gift; row() waits until the adapter has it, so the list may still be
        // loading here.
        View recorder = row(gifts.findViewById(R.id.listview), 3);
        assertEquals("行车记录仪", text(recorder, R.id.tv_name));
        assertEquals("100代金券+99元", text(recorder, R.id.tv_price_1));
        assertEquals("市场价：￥399", text(recorder, R.id.tv_price));
        // The ad pager fills on its own; one page in its adapter means the single ad has arrived,
        // and only then must the ad area be visible.
        waitFor("the gift ad", () -> ((android.support.v4.view.ViewPager) gifts.findViewById(R.id.viewpager)).getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.layout_ad).getVisibility());
        // Clicks the row's own 兑换 view, not the row, so the exchange path with its balance check
        // runs.
        recorder.findViewById(R.id.tv_duihuan).performClick();
        waitForToast("您的代金卷额度不足，请重新选择兑换商品！");
    }

    /** Unpaid, the exchange is cancelled and the vouchers are unused again. */
    @Test
    public void exchangeUnpaidIsCancelled() throws Exception {
        // exchangeCharger ends with 兑换成功 while PayTask.paid is still false, so nothing is paid.
        // Every voucher of the account must then come back to state 1 (unused); the server may
        // take a moment, hence the wait rather than an assert.
        String phone = exchangeCharger();
        waitFor("vouchers given back", () -> server.account(phone).getJSONArray("vouchers").stream()
                .allMatch(v -> "1".equals(((JSONObject) v).getString("state"))));
    }

    /** Paid, the exchange records open with the new record and the voucher stays used. */
    @Test
    public void exchangePaidShowsRecord() throws Exception {
        // Static flag set before the exchange and reset in finally, so a failing assert cannot
        // leave later tests on the paid path.
        PayTask.paid = true;
        try {
            String phone = exchangeCharger();
            // detail is the gift detail screen that exchangeCharger left in the field; after a
            // paid exchange it is expected to open the exchange records.
            MineDuiHuanActivity records = follow(detail, MineDuiHuanActivity.class);
            View record = row(records.findViewById(R.id.listview), 0);
            assertEquals("车载充电器", text(record, R.id.tv_name));
            // 9.90 is the cash part of the charger's price of 50 vouchers + 9.9 yuan.
            assertEquals("价格：￥9.90", text(record, R.id.tv_price));
            // State 2 marks the voucher as used, against 1 for unused in the unpaid test.
            assertEquals("2", server.account(phone).getJSONArray("vouchers").getJSONObject(0).getString("state"));
        } finally {
            PayTask.paid = false;
        }
    }

    /** 我的 → exchange records → one record's detail with the gift and the delivery contact. */
    @Test
    public void exchangeRecordAndDetail() throws Exception {
        account(true);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", 2));
        Activity mine = tab(main, R.string.tab_mine);
        click(mine, R.id.layout_mine_duihuan);
        MineDuiHuanActivity records = follow(mine, MineDuiHuanActivity.class);
        ListView list = records.findViewById(R.id.listview);
        View record = row(list, 0);
        assertEquals("车载充电器", text(record, R.id.tv_name));
        // The position passed counts the header views, so it names the first data row; the id is
        // left 0.
        list.performItemClick(record, list.getHeaderViewsCount(), 0);
        GiftDetailActivity detail = follow(records, GiftDetailActivity.class);
        waitFor("the record's gift", () -> text(detail, R.id.tv_name).equals("车载充电器"));
        assertEquals("姓名：李四", text(detail, R.id.tv_username));
        assertEquals("电话：13912345678", text(detail, R.id.tv_phone));
        assertEquals("地址：北京北京市长安街1号", text(detail, R.id.tv_address));
        // A record already exchanged offers no 兑换 button.
        assertEquals(View.GONE, detail.findViewById(R.id.b_dui_huan).getVisibility());
    }

    /** Rewards, 邀请 shares the invite code, and a friend who used it is in the invitation records. */
    @Test
    public void rewardsAndInvitations() throws Exception {
        newUserLoggedIn();
        String code = LocalSP.getInstance(app).getInvitationCode();
        // Builds an 11-digit phone from 1370000 and four digits of the nano clock, so reruns
        // against the same server are unlikely to reuse a number.
        String friend = "1370000" + String.format("%04d", (int) (System.nanoTime() % 10000));
        post("/api/user/send4syzm", "phone=" + friend);
        // Registers the friend with the user's invite code and the SMS code the server issued,
        // which should count as one invitation on the reward screen.
        post("/api/user/register", "phone=" + friend + "&pass=123456&appid=f&inviteNo=" + code + "&yzm=" + server.smsCode(friend));
        AwardActivity award = fromHome(R.id.layout_award, AwardActivity.class);
        ListView list = award.findViewById(R.id.listview);
        View first = row(list, 0);
        // 1/1 in the first reward row reflects the single friend just registered.
        assertEquals("1/1", text(first, R.id.tv_count));
        first.findViewById(R.id.tv_yao_qing).performClick();
        // The share goes out as a chooser that wraps an ACTION_SEND intent whose text is exactly
        // the invite code.
        Intent chooser = shadowOf(award).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(code, send.getStringExtra(Intent.EXTRA_TEXT));
        // tv_yaoqing switches the same list to invitation records, so row 0 is read again from it.
        click(award, R.id.tv_yaoqing);
        assertEquals(friend, text(row(list, 0), R.id.tv_phone));
    }

    /** A question with its counter is sent and kept; the hotline dials. */
    @Test
    public void consultTab() throws Exception {
        String phone = newUserLoggedIn();
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", 3));
        Activity consult = tab(main, R.string.tab_consult);
        type(consult, R.id.et_problem, "刹车有异响");
        // The counter shows the typed length out of 500: 刹车有异响 is 5 characters, giving 5/500.
        assertEquals("5/500", text(consult, R.id.tv_sheng_yu_zi_shu));
        click(consult, R.id.b_submit);
        waitForToast("问题已提交，客服会尽快回复您！");
        assertEquals("刹车有异响", server.account(phone).getJSONArray("consults").getJSONObject(0).getString("content"));
        click(consult, R.id.tv_re_xian_dian_hua);
        Intent dial = shadowOf(consult).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4000-123-456"), dial.getData());
    }

    /** The server gets the push registration id as appid. */
    @Test
    public void pushIdReachesServer() throws Exception {
        String phone = newUserLoggedIn();
        // The appid stored on the account after the app's login must be the id JPush gives this
        // device.
        assertEquals(JPushInterface.getRegistrationID(app), server.account(phone).getString("appid"));
    }

    /** The located city shows on the home tab and in the city list; the update check shows nothing. */
    @Test
    @Config(shadows = PlaceNamer.class)
    public void locatedCity() {
        // A GPS fix near Beijing, set as the last known location; the exact coordinates do not
        // matter because PlaceNamer names every position the same.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The test waits until the application holds a position before starting MainActivity, so
        // the home tab can show the city on its first display.
        waitFor("a position", () -> ((CarAssistantApplication) app).getLocation() != null);
        MainActivity main = start(MainActivity.class);
        // No dialog at all means the update check run on start raised nothing.
        assertNull(ShadowDialog.getLatestDialog());
        Activity home = tab(main, R.string.tab_home);
        assertEquals("北京市", text(home, R.id.tv_location));
        click(home, R.id.layout_location);
        CityActivity cities = follow(home, CityActivity.class);
        assertEquals("北京市", text(cities, R.id.tv_location_city));
    }

    /** The device's geocoder: names every position Beijing. */
    @Implements(Geocoder.class)
    public static class PlaceNamer {
        /**
         * Ignores all its arguments, maxResults included, and always returns one address whose
         * locality 北京市 is what both screens are expected to show.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("北京");
            address.setLocality("北京市");
            return Collections.singletonList(address);
        }
    }

    /**
     * Set by exchangeCharger so a test can follow the screen the gift detail opens after the
     * exchange; it starts null in each test instance.
     */
    private GiftDetailActivity detail;

    /** Home → gifts → 兑换 车载充电器 (50 vouchers + 9.9 yuan) with the 50 yuan voucher; returns the phone. */
    private String exchangeCharger() throws Exception {
        // No voucher spent yet, so the 50 voucher is still free to pick.
        String phone = account(false);
        GiftActivity gifts = fromHome(R.id.layout_gift, GiftActivity.class);
        // Row 1 is the charger, priced 50 vouchers + 9.9 yuan.
        row(gifts.findViewById(R.id.listview), 1).findViewById(R.id.tv_duihuan).performClick();
        detail = follow(gifts, GiftDetailActivity.class);
        // The detail fills in the single address that account() saved.
        assertEquals("地址：北京北京市长安街1号", text(detail, R.id.tv_address));
        click(detail, R.id.tv_daijinquan);
        // The voucher chooser is a popup window, fetched through the application's shadow once it
        // exists.
        waitFor("the voucher popup", () -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Ticks the first voucher, the 50 one going by the label checked below, then confirms.
        row(popup.getContentView().findViewById(R.id.listview), 0).findViewById(R.id.iv_select).performClick();
        popup.getContentView().findViewById(R.id.b_submit).performClick();
        assertEquals("使用代金券：50.0元", text(detail, R.id.tv_daijinquan));
        click(detail, R.id.b_dui_huan);
        waitForToast("兑换成功！");
        return phone;
    }

    /**
     * A new user with no address and no vouchers spent, with the app logged in as that user.
     */
    private String newUserLoggedIn() throws Exception {
        String phone = newUser();
        logIn(phone);
        return phone;
    }

    /** Setup: a new account with one address (and if asked 50 of its voucher yuan spent on 车载充电器), then logged in. */
    private String account(boolean spend) throws Exception {
        String phone = newUser();
        // The API login here only supplies a token for the setup posts. The app's own logIn comes
        // last because a later login elsewhere makes the app's token ask for a new login, as the
        // address test in MineJobsTest shows.
        String auth = "phone=" + phone + "&token="
                + JSON.parseObject(post("/api/user/login", "phone=" + phone + "&pass=123456&appid=x")).getString("token");
        String address = JSON.parseObject(post("/api/user/saveaddress", auth
                + "&provinceid=01&cityid=0101&contact=李四&mobile=13912345678&address=长安街1号")).getJSONObject("result").getString("id");
        // state=1 asks for unused vouchers only; the first of them is spent on gift 2, the
        // charger, delivered to the saved address.
        if (spend) {
            String voucher = JSON.parseObject(post("/api/reward/voucherlist", auth + "&state=1")).getJSONArray("rows")
                    .getJSONObject(0).getString("id");
            post("/api/order/buygood", auth + "&appexchangegoodid=2&couponids=" + voucher + "&addressid=" + address);
        }
        logIn(phone);
        return phone;
    }

    /**
     * Starts a fresh MainActivity, switches to the home tab, clicks the given entry and returns
     * the activity it started, typed as asked.
     */
    private <T extends Activity> T fromHome(int id, Class<T> type) {
        Activity home = tab(start(MainActivity.class), R.string.tab_home);
        click(home, id);
        return follow(home, type);
    }

    /** Row i of a list as the list draws it, once it is there. */
    private static View row(ListView list, int i) {
        // Positions count the header views. For example, i = 3 with one header gives at = 4, so
        // the wait lasts until at least 5 non-footer positions exist.
        int at = i + list.getHeaderViewsCount();
        waitFor("row " + i, () -> list.getAdapter().getCount() - list.getFooterViewsCount() > at);
        // The adapter draws a fresh row view, not the child on screen; its listeners are the
        // adapter's, which is what the tests click.
        return list.getAdapter().getView(at, null, list);
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}

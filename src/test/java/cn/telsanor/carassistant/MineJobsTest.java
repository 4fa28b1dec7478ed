/*
 * Exercises the 我的 screens (cars, vouchers, addresses, system messages, About) under Robolectric
 * against the test server. A test makes a user with newUser and logIn, seeds data through direct
 * API posts signed by auth, opens MineActivity and walks from screen to screen with follow,
 * checking each list and then the server. A screen started for a result only gets it through
 * handBack, called after the child screen has finished and, in a chain, innermost first. Rows are
 * read through the adapter with header and footer positions skipped, and tap finds a row by any
 * text it shows.
 */
package cn.telsanor.carassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.telsanor.carassistant.car.CarBrandActivity;
import cn.telsanor.carassistant.car.CarSeriesActivity;
import cn.telsanor.carassistant.car.CarTypeActivity;
import cn.telsanor.carassistant.home.CityActivity;
import cn.telsanor.carassistant.home.GiftActivity;
import cn.telsanor.carassistant.home.GiftDetailActivity;
import cn.telsanor.carassistant.login.LoginActivity;
import cn.telsanor.carassistant.mine.AboutActivity;
import cn.telsanor.carassistant.mine.AddAddressActivity;
import cn.telsanor.carassistant.mine.AddCarActivity;
import cn.telsanor.carassistant.mine.MineActivity;
import cn.telsanor.carassistant.mine.MineAddressActivity;
import cn.telsanor.carassistant.mine.MineCarsActivity;
import cn.telsanor.carassistant.mine.MineVoucherActivity;
import cn.telsanor.carassistant.mine.SyStemMessageActivity;
import cn.telsanor.carassistant.sp.LocalSP;

/** The jobs of the 我的 tab: cars, vouchers, addresses, system messages, About. */
public class MineJobsTest extends AppTest {

    /** Plate, brand → series → type; the car shows in 我的车辆; no type is refused. */
    @Test
    public void addCar() throws Exception {
        // No seeding, so the car list starts empty and the new car is its only row.
        logIn(newUser());
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.tv_add);
        AddCarActivity add = follow(mine, AddCarActivity.class);
        // A new car has nothing to delete.
        assertEquals(View.GONE, add.findViewById(R.id.b_delete).getVisibility());
        type(add, R.id.et_cph, "浙A12345");
        // A plate alone is refused until a type is chosen.
        click(add, R.id.b_save);
        waitForToast("请您选择车型！");

        click(add, R.id.tv_car_type);
        CarBrandActivity brands = follow(add, CarBrandActivity.class);
        waitFor("brands", () -> rows(list(brands)) > 0);
        assertEquals("奥迪", text(row(list(brands), 0), R.id.tv_name));
        tap(list(brands), "奥迪");
        CarSeriesActivity series = follow(brands, CarSeriesActivity.class);
        tap(list(series), "A4L");
        CarTypeActivity types = follow(series, CarTypeActivity.class);
        tap(list(types), "2.0T 自动舒适型");
        // Results go back innermost first. Each handBack waits for its screen to be finishing, and
        // the series and brand screens are expected to close only after the type has reached them
        // from the screen they started.
        handBack(series, types);
        handBack(brands, series);
        handBack(add, brands);
        // The label joins brand, series and type with single spaces.
        assertEquals("奥迪 A4L 2.0T 自动舒适型", text(add, R.id.tv_car_type));

        click(add, R.id.b_save);
        waitForToast("保存车辆成功！");
        // A successful save closes the add screen.
        assertTrue(add.isFinishing());
        click(mine, R.id.layout_mine_car);
        ListView cars = list(follow(mine, MineCarsActivity.class));
        waitFor("the new car", () -> rows(cars) == 1);
        assertEquals("车牌号码：浙A12345", text(row(cars, 0), R.id.tv_cph));
        assertEquals("奥迪 A4L 2.0T 自动舒适型", text(row(cars, 0), R.id.tv_brand));
    }

    /** A car edited from its row, another deleted after the confirm; the list follows. */
    @Test
    public void editAndDeleteCar() throws Exception {
        String phone = newUser();
        logIn(phone);
        // Two cars saved directly with the same type; the list shows them in the order saved, so
        // row 0 is 京A11111.
        post("/api/user/savecar", auth(phone) + "&cph=京A11111&typeid=10101");
        post("/api/user/savecar", auth(phone) + "&cph=京B22222&typeid=10101");
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.layout_mine_car);
        MineCarsActivity carsScreen = follow(mine, MineCarsActivity.class);
        ListView cars = list(carsScreen);
        waitFor("two cars", () -> rows(cars) == 2);

        // Clicking a row opens the same AddCarActivity in edit mode with its fields filled; the
        // position counts the headers.
        cars.performItemClick(row(cars, 0), cars.getHeaderViewsCount(), 0);
        AddCarActivity edit = follow(carsScreen, AddCarActivity.class);
        assertEquals("编辑车辆", text(edit, R.id.tv_title));
        assertEquals("京A11111", text(edit, R.id.et_cph));
        // Saving with nothing changed is refused with a toast, so only the plate change below
        // reaches the server.
        click(edit, R.id.b_save);
        waitForToast("您未做任何修改，请返回！");
        type(edit, R.id.et_cph, "京A99999");
        click(edit, R.id.b_save);
        waitForToast("保存车辆成功！");
        // Once the result is handed back, the list is expected to show the new plate; the wait
        // allows for it reloading.
        handBack(carsScreen, edit);
        waitFor("the edited plate", () -> "车牌号码：京A99999".equals(text(row(cars, 0), R.id.tv_cph)));

        // performClick returns true only if the row's delete view has a click listener; the
        // confirm dialog it opens is then the latest dialog.
        assertTrue(row(cars, 1).findViewById(R.id.layout_shanchu).performClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该车辆信息吗？", text(confirm.findViewById(R.id.tv_message)));
        confirm.findViewById(R.id.b_shan_chu).performClick();
        waitForToast("删除成功！");
        waitFor("one car left", () -> rows(cars) == 1);
        assertEquals("车牌号码：京A99999", text(row(cars, 0), R.id.tv_cph));
        // Server-side check: the account's car list no longer holds the deleted plate.
        assertFalse(post("/api/user/carlist", auth(phone)).contains("京B22222"));
    }

    /** The unused total on 我的, and the voucher list under its three tabs. */
    @Test
    public void vouchers() throws Exception {
        String phone = newUser();
        logIn(phone);
        // A gift of 20 paid with the 20 voucher: that one is used, 50 + 30 stay unused.
        JSONObject address = JSON.parseObject(post("/api/user/saveaddress", auth(phone)
                + "&provinceid=01&cityid=0101&contact=王五&mobile=" + phone + "&address=长安街1号")).getJSONObject("result");
        // Scans all of the account's vouchers for the one worth 20; if several matched, the last
        // one's id would be kept.
        String twenty = null;
        for (Object o : JSON.parseObject(post("/api/reward/voucherlist", auth(phone))).getJSONArray("rows")) {
            if ("20".equals(((JSONObject) o).getString("value"))) {
                twenty = ((JSONObject) o).getString("id");
            }
        }
        // Gift 3 is bought with that voucher alone, which marks it used.
        post("/api/order/buygood", auth(phone) + "&appexchangegoodid=3&couponids=" + twenty + "&addressid=" + address.getString("id"));

        MineActivity mine = start(MineActivity.class);
        // The total counts unused vouchers only: 50 + 30 = 80.
        waitFor("the total", () -> "代金券总额：80".equals(text(mine, R.id.tv_money)));
        click(mine, R.id.layout_mine_voucher);
        MineVoucherActivity screen = follow(mine, MineVoucherActivity.class);
        ListView vouchers = list(screen);
        waitFor("three vouchers", () -> rows(vouchers) == 3);
        // The three tabs filter the same list, and the counts are asserted at once with no wait:
        // unused shows 50 then 30, used shows the 20, all shows three.
        click(screen, R.id.tv_not);
        assertEquals(2, rows(vouchers));
        assertEquals("￥50 代金券", text(row(vouchers, 0), R.id.tv_price));
        assertEquals("￥30 代金券", text(row(vouchers, 1), R.id.tv_price));
        click(screen, R.id.tv_yes);
        assertEquals(1, rows(vouchers));
        assertEquals("￥20 代金券", text(row(vouchers, 0), R.id.tv_price));
        click(screen, R.id.tv_all);
        assertEquals(3, rows(vouchers));
    }

    /** Add (province and city pickers), edit, delete after the confirm, pick from a gift's booking screen. */
    @Test
    public void addresses() throws Exception {
        String phone = newUser();
        logIn(phone);
        // Two addresses seeded with province and city codes; the list shows them in this order, 北京
        // then 上海.
        post("/api/user/saveaddress", auth(phone) + "&provinceid=01&cityid=0101&contact=甲&mobile=" + phone + "&address=长安街1号");
        post("/api/user/saveaddress", auth(phone) + "&provinceid=02&cityid=0201&contact=乙&mobile=" + phone + "&address=南京路2号");
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.layout_mine_address);
        MineAddressActivity screen = follow(mine, MineAddressActivity.class);
        ListView addresses = list(screen);
        waitFor("two addresses", () -> rows(addresses) == 2);

        click(screen, R.id.tv_add);
        AddAddressActivity add = follow(screen, AddAddressActivity.class);
        assertEquals(View.GONE, add.findViewById(R.id.b_delete).getVisibility());
        // A new address is prefilled with the account's phone.
        assertEquals(phone, text(add, R.id.et_phone));
        click(add, R.id.tv_city);
        // The city picker refuses to open before a province is chosen.
        waitForToast("请您选择省！");
        click(add, R.id.tv_province);
        // CityActivity serves as the province picker here and, once a province is set, as the city
        // picker.
        CityActivity provinces = follow(add, CityActivity.class);
        tap(list(provinces), "浙江");
        handBack(add, provinces);
        click(add, R.id.tv_city);
        CityActivity cities = follow(add, CityActivity.class);
        tap(list(cities), "杭州市");
        handBack(add, cities);
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_address, "西湖路1号");
        click(add, R.id.b_save);
        waitForToast("保存成功！");
        handBack(screen, add);
        waitFor("the new address", () -> rows(addresses) == 3);
        // The new address comes last, as row 2, and its label joins province, city and street.
        assertEquals("地址：浙江杭州市西湖路1号", text(row(addresses, 2), R.id.tv_address));

        // Position is the header count plus 2, the third data row.
        addresses.performItemClick(row(addresses, 2), addresses.getHeaderViewsCount() + 2, 0);
        AddAddressActivity edit = follow(screen, AddAddressActivity.class);
        assertEquals("李四", text(edit, R.id.et_name));
        type(edit, R.id.et_address, "西湖路2号");
        click(edit, R.id.b_save);
        waitForToast("保存成功！");
        handBack(screen, edit);
        waitFor("the edited address", () -> "地址：浙江杭州市西湖路2号".equals(text(row(addresses, 2), R.id.tv_address)));

        // Deleting row 0, the 北京 address, leaves 上海 first.
        assertTrue(row(addresses, 0).findViewById(R.id.layout_shanchu).performClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该地址信息吗？", text(confirm.findViewById(R.id.tv_message)));
        confirm.findViewById(R.id.b_shan_chu).performClick();
        waitForToast("删除成功！");
        waitFor("two addresses left", () -> rows(addresses) == 2);
        assertEquals("地址：上海上海市南京路2号", text(row(addresses, 0), R.id.tv_address));

        // The gift detail is opened by tapping the gift's name, and it shows the 上海 address, now
        // the first one.
        GiftActivity gifts = start(GiftActivity.class);
        tap(gifts.findViewById(R.id.listview), "汽车香薰");
        GiftDetailActivity detail = follow(gifts, GiftDetailActivity.class);
        assertEquals("地址：上海上海市南京路2号", text(detail, R.id.tv_address));
        click(detail, R.id.tv_select_address);
        MineAddressActivity pick = follow(detail, MineAddressActivity.class);
        // Started from the gift detail, the address list acts as a picker: tapping a row hands
        // that address back.
        tap(list(pick), "地址：浙江杭州市西湖路2号");
        handBack(detail, pick);
        assertEquals("地址：浙江杭州市西湖路2号", text(detail, R.id.tv_address));
        assertEquals("姓名：李四", text(detail, R.id.tv_username));

        // logged in elsewhere meanwhile: the list asks for a new login and still lays out its rows
        post("/api/user/login", "appid=test&pass=123456&phone=" + phone);
        MineAddressActivity expired = start(MineAddressActivity.class);
        follow(expired, LoginActivity.class);
        ListView kept = list(expired);
        // Measures and lays out the list by hand at a fixed 480 by 800, so its rows go through
        // layout even with the login screen in front, and the two remaining addresses are still
        // counted.
        kept.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        kept.layout(0, 0, 480, 800);
        assertEquals(2, rows(kept));
    }

    /** 20 messages a page, 查看更多 loads the rest; a deleted message leaves the list. */
    @Test
    public void systemMessages() throws Exception {
        logIn("13800138000"); // the seed account holds more than 20 messages
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.layout_system_message);
        ListView messages = list(follow(mine, SyStemMessageActivity.class));
        // The first page holds exactly 20 rows.
        waitFor("the first page", () -> rows(messages) == 20);
        // The footer is the last adapter position, and its first child is the 查看更多 view, visible
        // while more messages remain.
        ViewGroup footer = (ViewGroup) messages.getAdapter().getView(messages.getCount() - 1, null, messages);
        View more = footer.getChildAt(0);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertTrue(more.performClick());
        // pageSize=999 fetches every message in one page, giving the count the list must reach
        // after loading the rest.
        int all = JSON.parseObject(post("/api/user/systemmessage", auth("13800138000") + "&pageSize=999&pageNum=1"))
                .getJSONArray("rows").size();
        assertTrue(all > 20);
        waitFor("the next page", () -> rows(messages) == all);
        // With everything loaded, the more view hides.
        assertEquals(View.GONE, more.getVisibility());

        String first = text(row(messages, 0), R.id.tv_content);
        assertTrue(row(messages, 0).findViewById(R.id.b_delete).performClick());
        waitForToast("系统信息已删除！");
        assertEquals(all - 1, rows(messages));
        // No remaining row may show the deleted text; this assumes that no other message has the
        // same content.
        for (int i = 0; i < all - 1; i++) {
            assertFalse(first.equals(text(row(messages, i), R.id.tv_content)));
        }
        assertFalse(post("/api/user/systemmessage", auth("13800138000") + "&pageSize=999&pageNum=1").contains(first));
    }

    /** About shows the app name and version; the hotline button opens the dialler. */
    @Test
    public void about() {
        // About needs no login.
        MineActivity mine = start(MineActivity.class);
        click(mine, R.id.layout_about);
        AboutActivity about = follow(mine, AboutActivity.class);
        assertEquals("应用名称：示例车服", text(about, R.id.tv_package_info));
        assertEquals("当前版本：1.0.0", text(about, R.id.tv_package_info2));
        assertEquals("拨打示例车服客服电话：4000-123-456", text(about, R.id.b_re_xian));
        click(about, R.id.b_re_xian);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000-123-456", dial.getDataString());
    }

    // ---- helpers ----

    private String auth(String phone) {
        // Signs with the token the app stored at its last login, so it only works for the user the
        // app is logged in as.
        return "phone=" + phone + "&token=" + LocalSP.getInstance(app).getToken();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listview);
    }

    private static int rows(ListView list) {
        // Data rows only: for example, 22 positions with one header and one footer give 20.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Data row i, as the list shows it. */
    private static View row(ListView list, int i) {
        // Draws a fresh view for the row from the adapter rather than the child on screen; data
        // row i is at the header count plus i.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Waits for the row showing the text (in any of its text views) and taps it. */
    private static void tap(ListView list, String shown) {
        // A one-element array, so the lambda can record the index it found.
        int[] at = { -1 };
        waitFor("row " + shown, () -> {
            for (int i = 0; i < rows(list); i++) {
                if (shows(row(list, i), shown)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // performItemClick returns true only if the list has an item click listener; the item id
        // comes from the adapter for that position.
        int position = list.getHeaderViewsCount() + at[0];
        assertTrue(list.performItemClick(row(list, at[0]), position, list.getItemIdAtPosition(position)));
    }

    /**
     * Depth first over the view tree: true if this view or any TextView below it shows exactly the
     * given text.
     */
    private static boolean shows(View view, String shown) {
        if (view instanceof TextView) {
            return shown.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), shown)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands the finished screen's result to the screen that started it for one, as Android would. */
    private static void handBack(Activity caller, Activity finished) {
        // The finished screen must be finishing first; until then it may not have set its final
        // result.
        waitFor(finished.getClass().getSimpleName() + " to close", finished::isFinishing);
        // Delivers the result against the intent the finished screen was started with, together
        // with its result code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}

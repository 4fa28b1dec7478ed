/*
 * Drives the app's booking flows end to end under Robolectric against the stub server. Each test
 * first calls customer, which makes a fresh account, adds a car and an address through direct API
 * posts, logs in through the login screen and stores a city; the test then walks the screens with
 * click, pick, tapRow and follow, checking the texts, prices and rows each screen shows. Flows
 * that create an order end in newestOrder, which reads the first row of the orders tab and also
 * asks the server for that order's state. The helpers unwrap list adapters and lay out windows so
 * assertions see what a user would.
 */
package cn.telsanor.carassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.entity.City;
import cn.telsanor.carassistant.entity.Order;
import cn.telsanor.carassistant.home.AwardActivity;
import cn.telsanor.carassistant.home.DiyServiceActivity;
import cn.telsanor.carassistant.home.GengHuanBuJianActivity;
import cn.telsanor.carassistant.home.HomeActivity;
import cn.telsanor.carassistant.home.RepairActivity;
import cn.telsanor.carassistant.home.RepairSecondActivity;
import cn.telsanor.carassistant.home.ServiceActivity;
import cn.telsanor.carassistant.home.StoreActivity;
import cn.telsanor.carassistant.home.StoreDetailActivity;
import cn.telsanor.carassistant.home.StoreOrderActivity;
import cn.telsanor.carassistant.home.VisitingOrderActivity;
import cn.telsanor.carassistant.home.VisitingOrderSuccessActivity;
import cn.telsanor.carassistant.home.VisitingServiceActivity;
import cn.telsanor.carassistant.mine.MineActivity;
import cn.telsanor.carassistant.mine.MineCarsActivity;
import cn.telsanor.carassistant.mine.MineStoreOrderActivity;
import cn.telsanor.carassistant.sp.LocalSP;

/** Booking a service through the real screens. */
public class BookingJobsTest extends AppTest {

    /**
     * The label the screens show for the car that customer saves with plate 京N66666 and typeid
     * 40101.
     */
    private static final String CAR = "京N66666 大众 速腾 1.4T 自动舒适型";

    /**
     * Phone of the current test's account, set by customer and compared with what the booking
     * screens prefill.
     */
    private String phone;

    /** A new account with a 速腾 1.4T (4 L of oil) and an address in 北京市, logged in, the city chosen as on the home screen. */
    private void customer(String cityid, String cityname) throws Exception {
        phone = newUser();
        // A direct API login gives the token that authorizes the car and address posts below,
        // before the app itself logs in.
        String auth = "appid=test&phone=" + phone + "&token="
                + JSON.parseObject(post("/api/user/login", "appid=test&pass=123456&phone=" + phone)).getString("token");
        post("/api/user/savecar", auth + "&cph=京N66666&typeid=40101");
        // The address is saved under city 0101 whatever city the test chooses afterwards.
        post("/api/user/saveaddress", auth + "&provinceid=01&cityid=0101&contact=王五&mobile=" + phone + "&address=朝阳区望京街9号");
        logIn(phone);
        LocalSP sp = LocalSP.getInstance(app);
        // After login the app keeps the account's cars and addresses in LocalSP; waiting for
        // exactly one of each ensures they arrived before any screen reads them.
        waitFor("cars and addresses kept", () -> sp.getCars().size() == 1 && sp.getAddress().size() == 1);
        chooseCity(cityid, cityname);
    }

    private void chooseCity(String id, String name) {
        // Writes the city straight into LocalSP rather than going through a picker; screens read
        // it from there when they next check the city.
        City city = new City();
        city.setId(id);
        city.setCityname(name);
        LocalSP.getInstance(app).saveCity(city);
    }

    private static <T extends Activity> T tab(int type, int tag) {
        // Each call starts a new MainActivity; the tests pass 0 with the home tab, 1 with the
        // orders tab and 2 with the mine tab.
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", type));
        return tab(main, tag);
    }

    private static VisitingServiceActivity visitingService() {
        HomeActivity home = tab(0, R.string.tab_home);
        click(home, R.id.layout_visiting_service);
        return follow(home, VisitingServiceActivity.class);
    }

    private static Adapter data(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        // Unwraps a ListView's header and footer wrapper, so counts and items cover only the data
        // rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row i of a list as the list draws it. */
    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh view bound to item i, whichever rows
        // happen to be on screen.
        return data(list).getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapRow(AdapterView<?> list, int i) {
        // ListView positions count header views first, so data index i becomes headers + i; a
        // GridView has no headers, so i is used as it is.
        int position = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + i : i;
        list.performItemClick(null, position, position);
    }

    private static void pick(int item) {
        // Chooses an entry of the newest AlertDialog's list, as a user picking from a popup menu.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** A price line under the parts list. */
    private static String footer(RepairSecondActivity second, int id) {
        View root = second.getWindow().getDecorView();
        // The whole window is measured and laid out at a fixed 480 by 4000 px, tall enough for the
        // list and the lines below it, before the text is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return text(second, id);
    }

    /** The newest order on the orders tab; its state on the server is checked too. */
    private static void newestOrder(String name, String state, String price) {
        // A new MainActivity each time, so the orders list is fetched afresh from the server.
        Activity orders = tab(1, R.string.tab_order);
        ListView list = orders.findViewById(R.id.listview);
        waitFor("orders", () -> data(list).getCount() > 0);
        // Row 0 is taken as the newest order; whatever state text is passed in, the server-side
        // state for it must be "0".
        Order order = (Order) data(list).getItem(0);
        View row = row(list, 0);
        assertEquals(name, text(row, R.id.tv_name));
        assertEquals(state, text(row, R.id.tv_state));
        assertEquals(price, text(row, R.id.tv_price));
        assertEquals("0", server.orderState(order.getId()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the 单价 column wraps
    public void bookSmallMaintenanceAtHome() throws Exception {
        customer("0101", "北京市");
        VisitingServiceActivity visiting = visitingService();
        click(visiting, R.id.layout_xiaobaoyang);
        RepairSecondActivity second = follow(visiting, RepairSecondActivity.class);
        assertEquals("小保养", text(second, R.id.tv_title));
        assertEquals(CAR, text(second, R.id.tv_car_type));
        ListView parts = second.findViewById(R.id.listview);
        waitFor("parts", () -> data(parts).getCount() == 2);
        View oil = row(parts, 0);
        assertEquals("名称：全合成机油 5W-30 1L", text(oil, R.id.tv_name));
        assertEquals("数量：4", text(oil, R.id.tv_count));
        // Four 1 L bottles at 78.00 each give 312.00.
        assertEquals("总价：￥312.00", text(oil, R.id.tv_zong_price));
        // Rows of this package offer no delete control, unlike the quick-repair list below.
        assertEquals(View.GONE, oil.findViewById(R.id.tv_shan_chu).getVisibility());
        assertEquals("服务费：￥60.00", footer(second, R.id.tv_work_price));
        assertEquals("配件总价：￥350.00", footer(second, R.id.tv_part_total_price));
        assertEquals("合计：￥375.00", footer(second, R.id.tv_total_price));

        click(second, R.id.b_yu_yue);
        VisitingOrderActivity order = follow(second, VisitingOrderActivity.class);
        // Twelve digits follow the label of the order number.
        assertTrue(text(order, R.id.tv_order_number).matches("订单编号：\\d{12}"));
        assertEquals("小保养套餐", text(order, R.id.tv_type));
        // A province name, the city name and the street saved by customer, joined with no
        // separators.
        assertEquals("北京北京市朝阳区望京街9号", text(order, R.id.tv_address));
        assertEquals("预约电话：" + phone, text(order, R.id.tv_phone));
        assertEquals("合计：￥375.00", text(order, R.id.tv_total_price));
        ListView orderParts = order.findViewById(R.id.listview);
        // Waits until both part rows exist as child views and the second ends within the list's
        // height, so every part is shown without scrolling.
        waitFor("both part rows", () -> orderParts.getChildCount() == 2
                && orderParts.getChildAt(1).getBottom() <= orderParts.getHeight());
        click(order, R.id.b_yu_yue);
        waitForToast("订单创建成功！");
        follow(order, VisitingOrderSuccessActivity.class);
        newestOrder("小保养套餐", "待服务", "￥375.00");
    }

    @Test
    public void quickRepairFromATileDeletingAPart() throws Exception {
        customer("0101", "北京市");
        VisitingServiceActivity visiting = visitingService();
        click(visiting, R.id.layout_repair);
        RepairActivity repair = follow(visiting, RepairActivity.class);
        click(repair, R.id.layout_shachepan);
        pick(0); // 前刹车盘
        RepairSecondActivity second = follow(repair, RepairSecondActivity.class);
        assertEquals("快修", text(second, R.id.tv_title));
        ListView parts = second.findViewById(R.id.listview);
        waitFor("parts", () -> data(parts).getCount() == 2);
        assertEquals("名称：前刹车盘", text(row(parts, 0), R.id.tv_name));
        // The total with both parts still in the list.
        assertEquals("合计：￥1460.00", footer(second, R.id.tv_total_price));

        View pads = row(parts, 1);
        assertEquals("名称：陶瓷前刹车片", text(pads, R.id.tv_name));
        // The second row's delete control asks for confirmation in a dialog naming that part.
        pads.findViewById(R.id.tv_shan_chu).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除陶瓷前刹车片吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The part is removed only after the positive button, leaving one row.
        waitFor("part deleted", () -> data(parts).getCount() == 1);
        // With a single part left its delete control is hidden, so the last part cannot be
        // removed.
        assertEquals(View.GONE, row(parts, 0).findViewById(R.id.tv_shan_chu).getVisibility());
        assertEquals("配件总价：￥960.00", footer(second, R.id.tv_part_total_price));
        assertEquals("合计：￥1080.00", footer(second, R.id.tv_total_price));

        click(second, R.id.b_yu_yue);
        VisitingOrderActivity order = follow(second, VisitingOrderActivity.class);
        assertEquals("合计：￥1080.00", text(order, R.id.tv_total_price));
        click(order, R.id.b_yu_yue);
        waitForToast("订单创建成功！");
        follow(order, VisitingOrderSuccessActivity.class);
        newestOrder("前刹车盘", "待服务", "￥1080.00");
    }

    @Test
    public void swapAPartForAnAlternative() throws Exception {
        customer("0101", "北京市");
        VisitingServiceActivity visiting = visitingService();
        click(visiting, R.id.layout_repair);
        RepairActivity repair = follow(visiting, RepairActivity.class);
        GridView grid = repair.findViewById(R.id.gridview);
        // The grid waits for all 21 repair categories before any of them is tapped by index.
        waitFor("repair categories", () -> data(grid).getCount() == 21);
        tapRow(grid, 3); // 前刹车片
        RepairSecondActivity second = follow(repair, RepairSecondActivity.class);
        ListView parts = second.findViewById(R.id.listview);
        waitFor("parts", () -> data(parts).getCount() == 1);
        assertEquals("合计：￥460.00", footer(second, R.id.tv_total_price));

        // The swap control opens the alternatives screen for a result; Robolectric only records
        // the intent, so the test starts that screen itself with the same intent.
        row(parts, 0).findViewById(R.id.tv_huan_yi_huan).performClick();
        Intent swap = shadowOf(second).getNextStartedActivityForResult().intent;
        GengHuanBuJianActivity choices = start(GengHuanBuJianActivity.class, swap);
        ListView others = choices.findViewById(R.id.listview);
        waitFor("alternatives", () -> data(others).getCount() == 1);
        tapRow(others, 0);
        // Tapping an alternative sets a result and finishes the chooser; that result is then
        // handed back to the parts screen, as Android does on return.
        assertTrue(choices.isFinishing());
        shadowOf(second).receiveResult(swap, Activity.RESULT_OK, shadowOf(choices).getResultIntent());

        View pads = row(parts, 0);
        assertEquals("品牌：菲罗多", text(pads, R.id.tv_pinpai));
        assertEquals("名称：前刹车片", text(pads, R.id.tv_name));
        assertEquals("总价：￥260.00", text(pads, R.id.tv_zong_price));
        // Only the swapped part remains, so the parts total equals its own 260.00.
        assertEquals("配件总价：￥260.00", footer(second, R.id.tv_part_total_price));
        assertEquals("合计：￥340.00", footer(second, R.id.tv_total_price));

        // no part of 正时皮带 fits this car: 预约 then books nothing and says why
        tapRow(grid, 20);
        RepairSecondActivity none = follow(repair, RepairSecondActivity.class);
        // The no-data toast appears as soon as the empty parts list arrives.
        waitForToast("您所选车型暂无保养数据！");
        // Clearing the toast record makes the next wait need a fresh toast from the 预约 click, not
        // the one already shown.
        ShadowToast.reset();
        click(none, R.id.b_yu_yue);
        waitForToast("您所选车型暂无保养数据！");
    }

    @Test
    public void serviceWithOwnParts() throws Exception {
        customer("0302", "深圳市");
        VisitingServiceActivity visiting = visitingService();
        click(visiting, R.id.layout_diy_service);
        DiyServiceActivity closed = follow(visiting, DiyServiceActivity.class);
        // With 深圳市 chosen the screen hides its booking layout and shows the empty image instead.
        assertEquals(View.GONE, closed.findViewById(R.id.layout_diy_service).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.iv_empty).getVisibility());

        // After switching to 北京市, clicking the same tile again opens the screen with its booking
        // layout.
        chooseCity("0101", "北京市");
        click(visiting, R.id.layout_diy_service);
        // Peeking leaves the intent queued for follow inside the lock; waiting here means the
        // start is already decided before the server is held up.
        waitFor("city checked", () -> shadowOf(visiting).peekNextStartedActivity() != null);
        DiyServiceActivity diy;
        synchronized (server) { // the server answers under its lock: the service types are slow to come
            diy = follow(visiting, DiyServiceActivity.class);
            assertEquals(View.VISIBLE, diy.findViewById(R.id.layout_diy_service).getVisibility());
            assertEquals(CAR, text(diy, R.id.tv_mycar));
            click(diy, R.id.layout_mycar);
            // The car list is opened for a result; the test answers it with the account's first
            // car, as that screen would.
            Intent cars = shadowOf(diy).getNextStartedActivityForResult().intent;
            assertEquals(MineCarsActivity.class.getName(), cars.getComponent().getClassName());
            shadowOf(diy).receiveResult(cars, Activity.RESULT_OK,
                    new Intent().putExtra("myCar", LocalSP.getInstance(app).getCars().get(0)));
            // While the lock holds back the service types, returning a car leads straight to the
            // prompt to choose a service item.
            assertEquals("请您选择服务项目！", ShadowToast.getTextOfLatestToast());
        }
        // Once the lock is released the service types arrive; the buy button turning visible marks
        // that the fee is shown for the first type.
        waitFor("fee", () -> diy.findViewById(R.id.b_gou_mai).getVisibility() == View.VISIBLE);
        assertEquals("更换机油机滤", text(diy, R.id.tv_service_type));
        assertEquals("合计：￥80.00", text(diy, R.id.tv_work_price));
        click(diy, R.id.layout_service_type);
        // The third entry of the service-type popup carries a fee of 100.00 instead of 80.00.
        pick(2);
        waitFor("fee", () -> text(diy, R.id.tv_work_price).equals("合计：￥100.00"));
        assertEquals("更换刹车片", text(diy, R.id.tv_service_type));
        click(diy, R.id.b_gou_mai);
        follow(diy, VisitingOrderSuccessActivity.class);
        newestOrder("更换刹车片", "待服务", "￥100.00");
    }

    @Test
    public void findAStoreAndBookAVisit() throws Exception {
        customer("0101", "北京市");
        HomeActivity home = tab(0, R.string.tab_home);
        click(home, R.id.layout_store_service);
        StoreActivity stores = follow(home, StoreActivity.class);
        ListView list = stores.findViewById(R.id.listview);
        // The store list for 北京市 holds three stores.
        waitFor("stores", () -> data(list).getCount() == 3);
        assertEquals("示例车服 朝阳店", text(row(list, 0), R.id.tv_name));
        tapRow(list, 0);
        StoreDetailActivity detail = follow(stores, StoreDetailActivity.class);
        assertEquals("地址：北京市朝阳区建国路88号", text(detail, R.id.tv_address));
        assertEquals("示例车服 朝阳店 相关介绍", text(detail, R.id.tv_desc_title));
        click(detail, R.id.b_yu_yue);
        StoreOrderActivity booking = follow(detail, StoreOrderActivity.class);
        // The projects load in the background; the first one is shown as chosen once they arrive.
        waitFor("projects", () -> text(booking, R.id.tv_service_type).equals("更换机油机滤"));
        assertEquals(CAR, text(booking, R.id.tv_mycar));
        // The contact phone starts out as the account's phone.
        assertEquals(phone, text(booking, R.id.et_phone));
        click(booking, R.id.layout_service_type);
        pick(3);
        assertEquals("更换雨刮片", text(booking, R.id.tv_service_type));
        // A different contact phone replaces the prefilled one before the booking is sent.
        type(booking, R.id.et_phone, "13912345678");
        click(booking, R.id.b_yu_yue);
        waitForToast("预约提交成功！");
        VisitingOrderSuccessActivity done = follow(booking, VisitingOrderSuccessActivity.class);
        // Store bookings open the success screen with type 1 in its intent.
        assertEquals(1, done.getIntent().getIntExtra("type", 0));
    }

    @Test
    public void storeBookings() throws Exception {
        customer("0101", "北京市");
        LocalSP sp = LocalSP.getInstance(app);
        // Books a store visit through the API for shop 4 and service category 2, using the car id
        // kept in LocalSP, so only the listing goes through the screens.
        post("/api/order/create", "appid=test&phone=" + phone + "&token=" + sp.getToken() + "&serviceshopid=4&servicecategoryid=2"
                + "&contactphone=13912345678&appusercarid=" + sp.getCars().get(0).getId());
        MineActivity mine = tab(2, R.string.tab_mine);
        click(mine, R.id.layout_mine_store_order);
        MineStoreOrderActivity bookings = follow(mine, MineStoreOrderActivity.class);
        ListView list = bookings.findViewById(R.id.listview);
        waitFor("bookings", () -> data(list).getCount() == 1);
        // The list filters by state: the confirmed filter shows nothing, while the applied filter
        // shows the new booking.
        click(bookings, R.id.layout_yi_que_ren);
        assertEquals(0, data(list).getCount());
        click(bookings, R.id.layout_yi_shen_qing);
        assertEquals(1, data(list).getCount());
        View row = row(list, 0);
        assertEquals("项目：更换空气滤芯", text(row, R.id.tv_type_name));
        // Plate, brand and model joined with two spaces, without the engine and trim that CAR
        // carries.
        assertEquals("车型：京N66666  大众  速腾", text(row, R.id.tv_car_type));
        // The store's name followed by its phone in parentheses.
        assertEquals("门店：示例车服 浦东店(021-58001234)", text(row, R.id.tv_store_name));
        assertEquals("电话：13912345678", text(row, R.id.tv_phone));
        assertEquals("已申请", text(row, R.id.tv_state));
    }

    @Test
    public void successScreenButtons() throws Exception {
        customer("0101", "北京市");
        // Started without a type extra, unlike the store-booking case below.
        VisitingOrderSuccessActivity done = start(VisitingOrderSuccessActivity.class);
        // Each follow takes the next started intent from the same screen, so its buttons can be
        // clicked one after another.
        click(done, R.id.b_jiang_li);
        follow(done, AwardActivity.class);
        click(done, R.id.b_huo_dong);
        ServiceActivity events = follow(done, ServiceActivity.class);
        assertEquals("活动", text(events, R.id.tv_title));
        // The events screen loads the server's activity page into its WebView.
        assertEquals(server.url() + "/html5/activity.html", shadowOf((WebView) events.findViewById(R.id.webview)).getLastLoadedUrl());
        click(done, R.id.b_shou_ye);
        // The home button opens the main screen on its first tab.
        assertEquals(0, follow(done, MainActivity.class).getTabHost().getCurrentTab());
        // Back without a type leads to the orders tab; with type 1, below, it leads to the store
        // bookings list instead.
        done.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.tab_order), follow(done, MainActivity.class).getTabHost().getCurrentTabTag());

        VisitingOrderSuccessActivity store = start(VisitingOrderSuccessActivity.class,
                new Intent(app, VisitingOrderSuccessActivity.class).putExtra("type", 1));
        store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        follow(store, MineStoreOrderActivity.class);
    }
}

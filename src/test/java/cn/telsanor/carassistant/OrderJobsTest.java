/*
 * Follows a service order through the 订单 screens under Robolectric: the list with its state
 * filters and pull to refresh, the detail, the QR scans that start and end the service, payment
 * and evaluation. order() books each order through the API and moves it forward on the server, so
 * the screens only read the state they are given. Later steps drive real screens: a QR frame is
 * fed to the scanner's camera preview, PayTask.paid picks the paid path, and returnTo pauses and
 * resumes the detail so it shows the new state. The fields hold the test's user, car and address,
 * made on the first order() call.
 */
package cn.telsanor.carassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.telsanor.carassistant.activity.MainActivity;
import cn.telsanor.carassistant.order.OrderActivity;
import cn.telsanor.carassistant.order.OrderDetailActivity;
import cn.telsanor.carassistant.order.OrderEvaluateActivity;
import cn.telsanor.carassistant.scan.CaptureActivity;
import cn.telsanor.carassistant.sp.LocalSP;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;

/** The order life cycle: list, detail, QR scan, payment, evaluation. */
public class OrderJobsTest extends AppTest {
    /**
     * Filled by the first order() call; JUnit 4 makes a new instance for each test, so every test
     * gets its own user.
     */
    private String phone, auth, car, address;

    /**
     * PayTask.paid is static, so it is reset after every test to stop a paid flag from carrying
     * over.
     */
    @After
    public void unpaid() {
        PayTask.paid = false;
    }

    @Test
    public void ordersTabListsFiltersAndRefreshes() throws Exception {
        // One order per state: 0 waits for service, 2 waits for payment, 3 waits for evaluation.
        order(0);
        order(2);
        order(3);
        OrderActivity orders = ordersTab();
        ListView list = orders.findViewById(R.id.listview);
        waitFor("three orders", () -> rows(list).size() == 3);
        // Rows come newest first, so the first order booked is the last row.
        View row = rows(list).get(2);
        assertEquals("小保养套餐", text(row, R.id.tv_name));
        assertTrue(text(row, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d.*"));
        assertEquals("￥445.20", text(row, R.id.tv_price));
        assertState(row, "待服务", R.color.green);
        assertState(rows(list).get(1), "待付款", R.color.gift_red);
        assertState(rows(list).get(0), "待评价", R.color.yellow);

        // Each filter tab narrows the same list; the counts are asserted at once, with no wait.
        click(orders, R.id.tv_daifuwu);
        assertEquals(1, rows(list).size());
        assertState(rows(list).get(0), "待服务", R.color.green);
        click(orders, R.id.tv_not);
        assertEquals(1, rows(list).size());
        assertState(rows(list).get(0), "待付款", R.color.gift_red);
        click(orders, R.id.tv_yes);
        assertEquals(1, rows(list).size());
        assertState(rows(list).get(0), "待评价", R.color.yellow);

        click(orders, R.id.tv_all);
        // This order is made after the list has loaded, so it only appears after a refresh.
        order(0);
        long t = SystemClock.uptimeMillis();
        // A drag at x 50 from y 10 down to y 400 (down, move, up, all with the same time stamp)
        // pulls the list's header to refresh.
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        waitFor("the new order after pulling", () -> rows(list).size() == 4);
    }

    @Test
    public void detailShowsTheWholeOrder() throws Exception {
        order(0);
        OrderDetailActivity detail = detail(ordersTab());
        waitFor("the technician", () -> text(detail, R.id.tv_jishi_name).equals("技师姓名：王师傅"));
        assertTrue(text(detail, R.id.tv_order_number).matches("订单编号：\\S+"));
        assertEquals("待服务", text(detail, R.id.tv_order_state));
        String info = text(detail, R.id.tv_car_info);
        // The car block spans several lines: the plate first, the type in the middle, contact and
        // address on the last two lines.
        assertTrue(info, info.startsWith("服务车辆：京A12345\n") && info.contains("2.0T 自动舒适型"));
        assertTrue(info, info.endsWith("\n张三 13911112222\n北京北京市长安街1号"));
        List<View> items = rows(detail.findViewById(R.id.listview_xiangmu));
        assertEquals(1, items.size());
        assertEquals("服务费 ￥60.00", texts(items.get(0)));
        assertEquals("￥60.00", text(detail, R.id.tv_xiangmu_price));
        List<View> parts = rows(detail.findViewById(R.id.listview));
        assertEquals(2, parts.size());
        // The oil is part 1, taken 5 times at 78.00 each, so 390.00; together with part 4 the
        // parts come to 428.00.
        assertEquals("全合成机油 5W-30 1L 单价：￥78.00 数量：5", texts(parts.get(0)));
        assertEquals("￥428.00", text(detail.findViewById(R.id.layout_bujian), R.id.tv_price));
        assertEquals("技师性别：男", text(detail, R.id.tv_jishi_sex));
        assertEquals("联系电话：13900000001", text(detail, R.id.tv_jishi_age));
        // 488.00 = 428.00 for parts + 60.00 for service. The 0.9 discount shows on the parts only:
        // 428.00 × 0.1 = 42.80, which leaves 445.20.
        assertEquals("￥488.00", text(detail, R.id.tv_zong_jia_ge));
        assertEquals("￥42.80", text(detail, R.id.tv_you_hui_jia_ge));
        assertEquals("￥445.20", text(detail, R.id.tv_shi_ji_jia_ge));
        // No evaluation yet, so its block is hidden, and state 0 offers 开始服务.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_pingjia).getVisibility());
        assertEquals("开始服务", text(detail, R.id.b_action));
    }

    @Test
    public void scanningTheOrderQrCodeStartsAndEndsTheService() throws Exception {
        String id = order(0);
        OrderActivity orders = ordersTab();
        ArrayList<View> scan = new ArrayList<>();
        // The scan entry is found by its label anywhere in the window, and the first match is
        // clicked.
        orders.getWindow().getDecorView().findViewsWithText(scan, "扫一扫", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(scan.get(0).performClick());
        // The QR code carries only the order id.
        scan(follow(orders, CaptureActivity.class), id, "服务已开始！");
        // One scan moves the order to server state 1, in service.
        assertEquals("1", server.orderState(id));

        OrderDetailActivity detail = detail(orders);
        waitFor("服务中", () -> text(detail, R.id.tv_order_state).equals("服务中"));
        assertEquals("结束服务", text(detail, R.id.b_action));
        click(detail, R.id.b_action);
        // The second scan ends the service and asks for payment.
        scan(follow(detail, CaptureActivity.class), id, "服务已完成，请您付款！");
        // Back from the scanner, the detail has to be resumed before it shows the new state.
        returnTo(detail);
        waitFor("待付款", () -> text(detail, R.id.tv_order_state).equals("待付款"));
        assertEquals("立即支付", text(detail, R.id.b_action));
    }

    @Test
    public void payingUnpaidReturnsToOrdersAndPaidMovesToEvaluation() throws Exception {
        String id = order(2);
        OrderDetailActivity detail = detail(ordersTab());
        waitFor("立即支付", () -> text(detail, R.id.b_action).equals("立即支付"));
        click(detail, R.id.b_action);
        // Unpaid, 立即支付 sends the user to MainActivity with the order tab current, and the order is
        // still 待付款 there.
        MainActivity main = follow(detail, MainActivity.class);
        assertEquals(app.getString(R.string.tab_order), main.getTabHost().getCurrentTabTag());
        OrderActivity orders = tab(main, R.string.tab_order);
        waitFor("the unpaid order", () -> rows(orders.findViewById(R.id.listview)).size() == 1);
        assertState(rows(orders.findViewById(R.id.listview)).get(0), "待付款", R.color.gift_red);

        // Paid this time, so the detail itself moves to 待评价 and the server to state 3.
        PayTask.paid = true;
        OrderDetailActivity again = detail(orders);
        waitFor("立即支付", () -> text(again, R.id.b_action).equals("立即支付"));
        click(again, R.id.b_action);
        waitFor("待评价", () -> text(again, R.id.tv_order_state).equals("待评价"));
        assertEquals("立即评价", text(again, R.id.b_action));
        assertEquals("3", server.orderState(id));
    }

    @Test
    public void evaluatingSendsStarsAndComment() throws Exception {
        order(3);
        OrderDetailActivity detail = detail(ordersTab());
        waitFor("立即评价", () -> text(detail, R.id.b_action).equals("立即评价"));
        click(detail, R.id.b_action);
        OrderEvaluateActivity evaluate = follow(detail, OrderEvaluateActivity.class);
        assertEquals("姓名：王师傅", text(evaluate, R.id.tv_name));
        // A text of spaces only counts as no evaluation.
        type(evaluate, R.id.et_problem, "  ");
        click(evaluate, R.id.b_submit);
        waitForToast("请输入您的评价！");

        ((RatingBar) evaluate.findViewById(R.id.rb_level_1)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.rb_level_2)).setRating(4);
        type(evaluate, R.id.et_problem, "师傅很专业");
        // The counter counts the 5 characters of 师傅很专业 out of 500.
        assertEquals("5/500", text(evaluate, R.id.tv_sheng_yu_zi_shu));
        click(evaluate, R.id.b_submit);
        waitForToast("评论成功！");
        assertTrue(evaluate.isFinishing());
        // Once the evaluation screen has closed, the resumed detail shows the stars and text that
        // were sent, with no action left.
        returnTo(detail);
        waitFor("已完成", () -> text(detail, R.id.tv_order_state).equals("已完成"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_pingjia).getVisibility());
        assertEquals(5, ((RatingBar) detail.findViewById(R.id.rb_level_1)).getRating(), 0);
        assertEquals(4, ((RatingBar) detail.findViewById(R.id.rb_level_2)).getRating(), 0);
        assertEquals("师傅很专业", text(detail, R.id.tv_pingjia));
        assertEquals(View.GONE, detail.findViewById(R.id.b_action).getVisibility());
    }

    /** Books an order for this test's user (logged in on first use) with VisitingOrderActivity's params, brought to the state by the server's own paths. */
    private String order(int state) throws Exception {
        // On the first call only: make and log in the user, then save a car and an address through
        // the API; later calls reuse them.
        if (phone == null) {
            phone = newUser();
            logIn(phone);
            // Every request carries the phone, appid=test and the token the app stored at login.
            auth = "phone=" + phone + "&appid=test&token=" + LocalSP.getInstance(app).getToken();
            car = JSON.parseObject(post("/api/user/savecar", auth + "&cph=京A12345&typeid=10101")).getJSONObject("result").getString("id");
            address = JSON.parseObject(post("/api/user/saveaddress", auth + "&provinceid=01&cityid=0101&contact=张三&mobile=13911112222&address=长安街1号"))
                    .getJSONObject("result").getString("id");
        }
        // The order number is fetched first and passed to createOrder as ordno.
        String no = JSON.parseObject(post("/api/order/createordernumber", auth)).getString("result");
        // partids and partcounts pair up by position (part 1 five times, part 4 once); the detail
        // test reads the totals back from the screen.
        String id = JSON.parseObject(post("/api/order/createOrder", auth + "&partids=1,4&partcounts=5,1&ordno=" + no
                + "&serivceid=P01&totalprice=488.0&addressid=" + address + "&carid=" + car
                + "&workprice=60.0&cityname=北京市&discount=0.9&tureprice=445.2")).getString("orderid");
        // Each scan moves the order one step, capped at two scans: 1 is in service and 2 waits for
        // payment; state 3 also gets two scans.
        for (int i = 0; i < Math.min(state, 2); i++) {
            post("/api/order/scanning", auth + "&orderid=" + id);
        }
        // State 3 then posts a successful Alipay notification whose out_trade_no joins the order
        // id and number, which marks the order paid.
        if (state == 3) {
            post("/api/order/alipaynotify", "out_trade_no=" + id + "_" + no + "_1&trade_status=TRADE_SUCCESS");
        }
        return id;
    }

    /** Taps the 订单 tab of the main screen. */
    private OrderActivity ordersTab() {
        MainActivity main = start(MainActivity.class);
        // Tab 1 is clicked as a user would click it, before the order tab's activity is fetched.
        assertTrue(main.getTabHost().getTabWidget().getChildTabViewAt(1).performClick());
        return tab(main, R.string.tab_order);
    }

    /** Taps the first order row once the list shows it, and opens the detail. */
    private static OrderDetailActivity detail(OrderActivity orders) {
        ListView list = orders.findViewById(R.id.listview);
        int first = list.getHeaderViewsCount();
        // Waits until the list holds data and has laid out a child past the first data position,
        // so the child at the header offset exists to be clicked.
        waitFor("an order row", () -> !rows(list).isEmpty() && list.getChildCount() > first + 1);
        // Clicks the laid-out child view at the first data position, not an adapter copy.
        assertTrue(list.performItemClick(list.getChildAt(first), first, 0));
        return follow(orders, OrderDetailActivity.class);
    }

    /** Lets the scanner's camera preview show a QR code of the text, and waits for the answer. */
    private static void scan(CaptureActivity capture, String text, String answer) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.capture_preview_view)).getFakeSurfaceHolder();
        // The callbacks are called on a copy, so a callback that changes the holder's list cannot
        // disturb the loop; surfaceCreated is expected to make the scanner open its camera, which
        // is read next.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The scanner keeps its camera in a private field, read by reflection to learn the preview
        // size and to hand it a frame.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code is drawn at the full preview size.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 is a width × height luminance plane followed by half as many chroma bytes: 640 ×
        // 480 gives 307200 + 153600 = 460800. Chroma 128 is neutral, so the frame is greyscale.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Set modules become black (0) and the rest white (255).
                nv21[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        // Hands the frame to the preview callback as the camera would; the scanner must then toast
        // the answer and close.
        shadowOf(camera).invokePreviewCallback(nv21);
        waitForToast(answer);
        assertTrue(capture.isFinishing());
    }

    /** The screen comes back to the front after the one it started has closed. */
    private static void returnTo(Activity activity) {
        // Pausing and then resuming runs the screen's onResume again, as after coming back from a
        // screen it started.
        Instrumentation instrumentation = android.app.ActivityThread.currentActivityThread().getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    /** The list's rows as its adapter draws them (without the pull header and the footer). */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // From the first data position up to, but not including, the footers; for example, 5
        // positions with one header and one footer give rows 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Collects, depth first, the text of every TextView under the view, joined by single spaces
     * and trimmed; a view that is neither a TextView nor a ViewGroup gives an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.add(texts(((ViewGroup) view).getChildAt(i)));
        }
        return String.join(" ", texts).trim();
    }

    private void assertState(View row, String state, int colour) {
        assertEquals(state, text(row, R.id.tv_state));
        // The state's text colour must match the resource colour, for example green for 待服务.
        assertEquals(app.getColor(colour), ((TextView) row.findViewById(R.id.tv_state)).getCurrentTextColor());
    }
}
